/*
 * Shows one match per list row for users to pick a result, and remembers each row's pick. getView
 * inflates or recycles a row, reads the team names, crest codes and date from the ParseObject, and
 * loads both crests asynchronously. It also restores the saved radio choice for that position. The
 * choice lives in selectores, indexed by position, so it survives the row being recycled for
 * another match. Each radio listener writes into selectores, and getView reads from it when the
 * row is rebound.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseObject;

import org.norrotia.android.widget.viewflow.example.R;

public class QuinielaAdapter extends ArrayAdapter<ParseObject> {
	Context context; 
	int layoutResourceId;    
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options; 
	ParseObject data[] = null;
	/**
	 * Checked radio-button id for each position, parallel to data; 0 means no choice saved yet.
	 */
	public int[] selectores;

	public QuinielaAdapter(Context context, int layoutResourceId, ParseObject[] data) {
    	super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        selectores = new int[data.length];
        // Every slot starts at 0, so no row shows a saved pick until the user taps one.
        for(int i = 0;i<selectores.length;i++)
        {
        	selectores[i]=0;
        	
        }
    }
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        QuinielaHolder holder = null;
      
        if(row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new QuinielaHolder();
            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
            holder.txtTitle2 = (TextView)row.findViewById(R.id.txtTitle2);
            holder.image = (ImageView)row.findViewById(R.id.image);
            holder.image2 = (ImageView)row.findViewById(R.id.image2);
            holder.time = (TextView)row.findViewById(R.id.time);
            holder.selector = (RadioGroup) row.findViewById(R.id.radio_group1);
            holder.selector.setClickable(true);
            row.setTag(holder);
        }
        else
        {
            holder = (QuinielaHolder)row.getTag();
        }
        
        // position is final so the listener below records the choice against the match this row
        // shows now, not one it showed before recycling.
        final ParseObject quinela = data[position];
        //anadir la funcionalidad a los radio buttons
        holder.selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	RadioButton button = (RadioButton) group.findViewById(checkedId);
            	selectores[position] = checkedId;
            }

        });
        
        //poner seleccion salvada
        if(selectores[position]!=0)
        {
        	// The saved id is looked up inside this row's group; all rows inflate the same layout,
        	// so an id saved from one row resolves in another.
        	RadioButton checkedRadioButton = (RadioButton)holder.selector.findViewById(selectores[position]);
    		checkedRadioButton.setChecked(true);
        }else{
        	holder.selector.check(0);
        }
        // Team A fills the left title and image, team B the right ones.
        holder.txtTitle.setText(quinela.getString("teamA"));
        holder.txtTitle2.setText(quinela.getString("teamB"));
        holder.espn_id = quinela.getString("espn_id");
        holder.time.setText(quinela.getString("date"));
        
        // The shared loader gets a default configuration for this context on every bind, before
        // any displayImage call.
        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(img);
        
        // A stub drawable shows while a crest loads; results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.i)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        
		 // The crest URL is the fixed image path plus the match's teamA_espn code and ".gif".
		 imageLoader.displayImage("http://www.crests.example/resources/images/equipos/"+quinela.getString("teamA_espn")+".gif", holder.image, options);
		 imageLoader.displayImage("http://www.crests.example/resources/images/equipos/"+quinela.getString("teamB_espn")+".gif", holder.image2, options);
        
        return row;
    }
	
	/**
	 * Caches each inflated row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class QuinielaHolder
    {
		TextView txtTitle;
		TextView txtTitle2;
        ImageView image;
        ImageView image2;
        TextView time;
        RadioGroup selector;
        String espn_id;
    }
	
	

}
