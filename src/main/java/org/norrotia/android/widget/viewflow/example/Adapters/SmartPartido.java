/*
 * Shows one match per list row: both team names, their scores, a start time or status text, a
 * coloured status bar and both crests. Each row's ParseObject supplies the fields, and getView
 * binds them into a recycled or newly inflated row through its holder. The time shown is the
 * "fecha" instant moved forward five hours and printed as HH:mm. The "status" field then decides
 * whether that text is replaced and how the bar looks.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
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
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.R;

public class SmartPartido extends ArrayAdapter<ParseObject> {
 
    Activity context; 
    int layoutResourceId;    
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options; 
    ParseObject data[] = null;
    List<String> avoid_ligas;
    /**
     * 3600 × 1000 = 3,600,000 ms; five of them, 18,000,000 ms, still fits an int before widening
     * to long.
     */
    public static final long HOUR = 3600*1000; // in milli-seconds.

 
    /**
     * Taking an Activity directly gives getLayoutInflater without a cast.
     */
    public SmartPartido(Activity context, int layoutResourceId, ParseObject[] data) {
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
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false); 
            holder = new PartidoHolder();
            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
            holder.txtTitle2 = (TextView)row.findViewById(R.id.txtTitle2);
            holder.image = (ImageView)row.findViewById(R.id.image);
            holder.image2 = (ImageView)row.findViewById(R.id.image2);
            holder.score = (TextView)row.findViewById(R.id.score);
            holder.score2 = (TextView)row.findViewById(R.id.score2);
            holder.time = (TextView)row.findViewById(R.id.time);
            holder.indicador=(LinearLayout)row.findViewById((R.id.color_in));
            row.setTag(holder);
        }
        else
        {
            holder = (PartidoHolder)row.getTag();
        }
        
        ParseObject partido = data[position];
        // Team B goes in the first title, score and image, and team A in the second, in the same
        // order as the crests below.
        holder.txtTitle.setText(partido.getString("teamB"));
        holder.txtTitle2.setText(partido.getString("teamA"));
        holder.score.setText(String.valueOf(partido.getInt("teamB_score")));
        holder.score2.setText(String.valueOf(partido.getInt("teamA_score")));
        SimpleDateFormat oldGmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Stored match time; getTime below needs it to be present.
        Date oldDate= partido.getDate("fecha"); 
        // Five hours are added before formatting. For example, an instant that formats as 14:00 in
        // the device's zone is shown as 19:00.
        Date oldDate1=new Date(oldDate.getTime()+5*HOUR);
        // 24-hour clock in the device's default time zone, with no date part.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date1 = sdf.format(oldDate1);
        // Prints the formatted time to standard output for every bound row.
        System.out.println(date1);
        holder.time.setText(date1);
        String status = partido.getString("status");
        // For live ("ST") matches with a statusText, that text replaces the clock time. Finished
        // ("FT") matches with a statusText show "FINAL" instead.
        if(partido.getString("status").equals("ST")&&partido.getString("statusText")!=null)
        	holder.time.setText(partido.getString("statusText"));
        if(partido.getString("status").equals("FT")&&partido.getString("statusText")!=null)
        	holder.time.setText("FINAL");	
        // Only TW, FT and ST change the bar: ST shows it again and colours it. Other statuses
        // leave a recycled row's earlier visibility and colour untouched.
        if(status.equals("TW")) holder.indicador.setVisibility(LinearLayout.GONE);
        else if(status.equals("FT")) holder.indicador.setVisibility(LinearLayout.GONE);
        else if(status.equals("ST")) {
        	holder.indicador.setVisibility(LinearLayout.VISIBLE);
        	// Live matches get a visible bar in a fixed colour parsed from its hex string.
        	holder.indicador.setBackgroundColor(Color.parseColor("#147B00"));
        }
        
        // Each bind passes a default configuration for this context to the shared loader before
        // loading crests.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(img);
        
        // Unlike the other lists, these options cache only on disc, not in memory, and still show
        // a stub while loading.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.i)
        .cacheOnDisc(true)
        .build();
      
		 // Each crest URL is the fixed image path plus that team's code and ".gif", loaded
		 // asynchronously into the matching image.
		 imageLoader.displayImage("http://www.crests.example/resources/images/equipos/"+partido.getString("teamB_espn")+".gif", holder.image, options);
		 imageLoader.displayImage("http://www.crests.example/resources/images/equipos/"+partido.getString("teamA_espn")+".gif", holder.image2, options);
        
        return row;
    }
    
    /**
     * Child views of one match row, found once at inflation and reused through the row's tag.
     */
    static class PartidoHolder
    {
        TextView txtTitle;
        TextView txtTitle2;
        ImageView image;
        ImageView image2;
        TextView score;
        TextView score2;
        TextView time;
        LinearLayout indicador;
    }

}
