/*
 * Renders a standings table from JSONObjects, one team per row with points, played/won/drawn/lost
 * counts, a goal figure and a crest. An entry whose "equipo" is a single character is drawn as a
 * dark section-header row with the stats hidden; any other entry restores the normal look. Both
 * branches set every visual property they touch, so recycled rows don't carry the other style. The
 * current entry is kept in the team field between the text block and the later crest load.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.norrotia.android.widget.viewflow.example.R;
import org.json.JSONException;
import org.json.JSONObject;

public class TableAdapter extends ArrayAdapter<JSONObject> {
 
    Context context; 
    int layoutResourceId;    
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options; 
    JSONObject data[] = null;
    /**
     * The entry bound by the latest getView call; the crest lookup after the first try block reads
     * it from here.
     */
    JSONObject team;
    String id;
 
    public TableAdapter(Context context, int layoutResourceId, JSONObject[] data) {
    	super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PartidoHolder holder = null;
        if(row == null)
        {
            // Inflation needs the context to be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new PartidoHolder();
            holder.number = (TextView)row.findViewById(R.id.number);
            holder.team = (TextView)row.findViewById(R.id.team);
            holder.pts = (TextView)row.findViewById(R.id.pts);
            holder.pj = (TextView)row.findViewById(R.id.pj);
            holder.g = (TextView)row.findViewById(R.id.g);
            holder.e = (TextView)row.findViewById(R.id.e);
            holder.p = (TextView)row.findViewById(R.id.p);
            holder.ga = (TextView)row.findViewById(R.id.ga);
            holder.escudo = (ImageView)row.findViewById(R.id.escudo);
            holder.bg = (LinearLayout)row.findViewById(R.id.bg);
            row.setTag(holder);
        }
        else
        {
            holder = (PartidoHolder)row.getTag();
        }
        
        team = data[position];
        try {
        	
        	// If "general" is missing, this throws before any text is set, so a recycled row keeps
        	// its previous values.
        	JSONObject stats =team.getJSONObject("general");  
			holder.team.setText(team.getString("equipo"));
            id = team.getString("espn_id");
			// Points come from the top-level object; the other counts come from the nested
			// "general" object.
			holder.pts.setText(team.getString("pts"));
	     	holder.pj.setText(stats.getString("PJ"));
	     	holder.g.setText(stats.getString("G"));
	     	holder.e.setText(stats.getString("E"));
	     	holder.p.setText(stats.getString("P"));
	     	holder.ga.setText(stats.getString("GA"));
	     	System.out.println("Equipo "+team.getString("equipo"));
	     	// A one-character name such as "A" marks a header row. The crest is made INVISIBLE so
	     	// it still takes space, and the stat columns are GONE.
	     	if(team.getString("equipo").length() == 1){
	     		// Adding 0xFF000000 sets the alpha byte to opaque. The parsed value fits in the
	     		// low 24 bits, so the addition cannot carry into alpha.
	     		int colorX = Integer.parseInt("4b4b4b", 16);
	     		holder.bg.setBackgroundColor(0xFF000000 + colorX);
	     		holder.team.setTextColor(Color.WHITE);
	     		holder.team.setTextSize(25);
	     		holder.escudo.setVisibility(View.INVISIBLE);
	     		holder.pts.setVisibility(View.GONE);
	     		holder.pj.setVisibility(View.GONE);
	     		holder.g.setVisibility(View.GONE);
	     		holder.e.setVisibility(View.GONE);
	     		holder.p.setVisibility(View.GONE);
	     		holder.ga.setVisibility(View.GONE);
	     	}
	     	else{
	     		// Normal rows reset colour, size and visibility, undoing anything a header style
	     		// left on a recycled row.
	     		int colorX = Integer.parseInt("ffffff", 16);
	     		holder.bg.setBackgroundColor(0xFF000000 + colorX);
	     		holder.team.setTextColor(Color.BLACK);
	     		holder.team.setTextSize(14);
	     		holder.escudo.setVisibility(View.VISIBLE);
	     		holder.pts.setVisibility(View.VISIBLE);
	     		holder.pj.setVisibility(View.VISIBLE);
	     		holder.g.setVisibility(View.VISIBLE);
	     		holder.e.setVisibility(View.VISIBLE);
	     		holder.p.setVisibility(View.VISIBLE);
	     		holder.ga.setVisibility(View.VISIBLE); 
	         }
        } catch (JSONException e) {
			// JSON errors are printed; any other exception in the block is ignored, and binding
			// goes on to the crest.
			e.printStackTrace();
		} catch (Exception e) {}
        // The shared loader is given a default configuration for this context before each crest
        // load.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(img);
        // No stub image here, so the crest view keeps its current drawable until the load
        // finishes.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		// The crest code is read again from team; header rows still start a load into their
		// invisible crest view.
		try {
		 imageLoader.displayImage("http://www.crests.example/resources/images/equipos/"+team.getString("espn_id")+".gif", holder.escudo, options);
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {}
        return row;
    }
    
    /**
     * Cached cell views for one standings row, stored as the row's tag; number is looked up but
     * not written here.
     */
    static class PartidoHolder
    {
        TextView number;
        TextView team;
        TextView pts;
        TextView pj;
        TextView g;
        TextView e;
        TextView p;
        TextView ga;
        ImageView escudo;
        LinearLayout bg;
    }

}
