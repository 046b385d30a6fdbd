/*
 * Lists teams from ParseObjects. Each row shows a name, a crest loaded by URL from the team's
 * "espn_id", and a checkbox bound to a push channel named "team_" plus that id. Tapping the crest
 * opens the team screen with the id as an extra. Toggling the checkbox subscribes or unsubscribes
 * that channel and then copies all subscriptions into the current user's "channels" field.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.Set;

import org.norrotia.android.widget.viewflow.example.MainActivity;
import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SingleEquipo.SingleEquipo;

public class EquipoAdapter extends ArrayAdapter<ParseObject> {



	ParseObject[] data = null;
	int layoutResourceId;
	Context context;

	public EquipoAdapter(Context context, int layoutResourceId,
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
		EquipoHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new EquipoHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.eq_text);
			holder.image = (ImageView) row.findViewById(R.id.eq_image);
			holder.tg = (CheckBox) row.findViewById(R.id.toggle_btn);

			row.setTag(holder);
		} else {
			holder = (EquipoHolder) row.getTag();
		}

			final ParseObject equipo = data[position];
			holder.txtTitle.setText(equipo.getString("name"));
		
			// Every getView call configures the loader with defaults and rebuilds the display
			// options. Images are cached in memory and on disk, and a stub drawable shows while
			// one loads.
			imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
	imageLoader.init(img);

	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.i)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	// The crest URL is the team's "espn_id" with a ".gif" suffix.
	imageLoader.displayImage("http://www.futbol-scores.example/resources/images/equipos/"+equipo.getString("espn_id")+".gif",holder.image,options);
	

	
			 holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i= new Intent(context,SingleEquipo.class);
						i.putExtra("espn_id", equipo.getString("espn_id"));
						context.startActivity(i);
						
					}
				});
			
			 		 
			 
			 
			// An id of "42" gives the channel "team_42". The checked state is read back from the
			// device's current subscriptions, so a recycled row shows this team's state.
			final String eq = equipo.getString("espn_id");
	 	     Set<String> setOfAllSubscriptions = PushService.getSubscriptions(context);
			if(setOfAllSubscriptions.contains("team_"+eq)){
				holder.tg.setChecked(true);
				
			}else{
	
				holder.tg.setChecked(false);
		}

			
			
			
	 	 	// Each bind sets a new listener that captures this row's id, so a recycled checkbox
	 	 	// acts on the team it now shows.
	 	 	holder.tg.setOnClickListener(new View.OnClickListener() {

				@Override
	 	 		public void onClick(View v) {
	 	 			CheckBox tg = (CheckBox)v;
	 	 			if(tg.isChecked()){
	 	 			PushService.subscribe(context, "team_"+eq, MainActivity.class);
	 	 		
	 	 			Toast.makeText(context, R.string.suscrito,Toast.LENGTH_SHORT).show();
	 	 		}else{
	        PushService.unsubscribe(context, "team_" + eq);
	        Toast.makeText(context, R.string.unsuscrito,Toast.LENGTH_SHORT).show();
		 	 		
	 	 		}
	 	 		
	 	 		 	// After the change, the whole subscription set is copied into a list and saved
	 	 		 	// on the current user in the background, so ParseUser.getCurrentUser() must be
	 	 		 	// non-null here.
	 	 		 	Set<String> subscriptions = PushService.getSubscriptions(context);
	 	                ArrayList<String> susc = new ArrayList<String>();
	 	                susc.addAll(subscriptions);
	 	                
	 	                ParseUser.getCurrentUser().put("channels", susc);
	 	            	ParseUser.getCurrentUser().saveInBackground();

	 	 		}
	 	 	});
		return row;

	}

	static class EquipoHolder {
		ImageView image;
		TextView txtTitle;
		CheckBox tg;


	
	}
}
