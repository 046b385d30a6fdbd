/*
 * Lists matches from ParseObjects. Each row shows two team names and scores, a trimmed "date"
 * string, a status color bar, and two crests fetched by URL from each team's espn id. Team B fills
 * the first column and team A the second.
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
import com.parse.ParseObject;

import org.norrotia.android.widget.viewflow.example.R;

public class PartidoAdapter extends ArrayAdapter<ParseObject> {



	ParseObject[] data = null;
	int layoutResourceId;
	Context context;

	public PartidoAdapter(Context context, int layoutResourceId,
			ParseObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

	}
	ImageLoader imageLoader = ImageLoader.getInstance();
	 DisplayImageOptions options;


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PartidoHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new PartidoHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
			holder.txtTitle2 = (TextView) row.findViewById(R.id.txtTitle2);
			
			holder.image = (ImageView) row.findViewById(R.id.image);
			holder.image2 = (ImageView) row.findViewById(R.id.image2);

			holder.score = (TextView) row.findViewById(R.id.score);
			holder.score2 = (TextView) row.findViewById(R.id.score2);
			holder.time = (TextView) row.findViewById(R.id.time);

			holder.indicador = (LinearLayout) row.findViewById(R.id.color_in);

			row.setTag(holder);
		} else {
			holder = (PartidoHolder) row.getTag();
		}
		
		

			ParseObject partido = data[position];
			
			holder.txtTitle.setText(partido.getString("teamB"));
			holder.txtTitle2.setText(partido.getString("teamA"));
			
			// Scores are read with getInt, so the text is the number as a string, such as "2".
			holder.score.setText(String.valueOf(partido.getInt("teamB_score")));
		
			holder.score2.setText(String.valueOf(partido.getInt("teamA_score")));

			// Drops the first five and last three characters of "date"; for a 19-character value
			// it keeps indexes 5 through 15. The value must be at least 8 characters long or
			// substring throws.
			holder.time.setText(partido.getString("date").substring(5,partido.getString("date").length()-3));

        	String status = partido.getString("status");
        
        	// Only the three listed status codes set a color, and any other value leaves the bar's
        	// background as it was. "status" must be non-null or equals throws.
        	if(status.equals("TW")){
        		holder.indicador.setBackgroundColor(Color.parseColor("#6892C5"));

        	}
        	else if(status.equals("FT")){
        		holder.indicador.setBackgroundColor(Color.parseColor("#B40013"));

        	}else if(status.equals("ST")){
        		holder.indicador.setBackgroundColor(Color.parseColor("#147B00"));

        	}
		
			// Every bind sets up the loader again and rebuilds the display options, and the stub
			// drawable shows until each crest arrives.
			imageLoader = ImageLoader.getInstance();
				ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
				imageLoader.init(img);

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.i)
					.cacheInMemory()
					.cacheOnDisc()
					.build();

		// Both crest URLs follow one pattern and differ only in which team's espn field supplies
		// the id.
		imageLoader.displayImage("http://www.futbol-scores.example/resources/images/equipos/"+partido.getString("teamB_espn")+".gif",holder.image,options);
		imageLoader.displayImage("http://www.futbol-scores.example/resources/images/equipos/"+partido.getString("teamA_espn")+".gif",holder.image2,options);
		
		return row;

	}

	static class PartidoHolder {
		ImageView image;
		ImageView image2;
		
		TextView txtTitle;
		TextView txtTitle2;

		TextView score;
		TextView score2;
		TextView time;
	
		LinearLayout indicador;
	

	}
}
