/*
 * Shows one match screen built from values passed in the launching intent: team names, scores,
 * time and crest images, plus a web view of match details loaded by espn_id. While the web view
 * loads, its progress drives the window progress bar and a loading title, and the match title
 * comes back at 100. A chat button forwards espn_id and objectId to ChatActivity. The action bar's
 * single menu item toggles a Parse push subscription on the channel "game_" plus espn_id, and
 * onPrepareOptionsMenu reads the current subscriptions to pick the item's icon and title.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.List;
import java.util.Set;

public class SinglePArtido extends SherlockActivity {

	Button chat;
	/**
	 * Match key read from the extras; it forms the push channel name and the web view path, and it
	 * is forwarded to the chat screen.
	 */
	String espn_id;
	String objectId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	WebView myWebView;
	/**
	 * Kept in a field so the web view progress callback can restore it after showing the loading
	 * title.
	 */
	String title;
	String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the long overload is the ActionBarSherlock one
		this.requestWindowFeature((long) Window.FEATURE_PROGRESS);
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setSupportProgressBarIndeterminateVisibility(true);

		// get the parameters from the intent
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and these reads would then throw.
		espn_id = extras.getString("espn_id");
		objectId = extras.getString("objectId");
		String local = extras.getString("local");
		String visitante = extras.getString("visitante");
		
		title = local+" vs "+visitante;
	
		this.setTitle(local+" vs "+visitante);
				
		// set the layout
		setContentView(R.layout.single_partido);

		// set the TextView Date
		TextView time = (TextView) findViewById(R.id.espn_time);
		time.setText(extras.getString("time"));

		// set the TextView for local
		TextView local_txtTitle = (TextView) findViewById(R.id.local_txtTitle);
		local_txtTitle.setText(local);

		// set the local score
		TextView local_score = (TextView) findViewById(R.id.local_score);
		local_score.setText(extras.getString("score_local"));

		// set the TextView for visitante
		TextView visitante_txtTitle = (TextView) findViewById(R.id.visitante_txtTitle);
		visitante_txtTitle.setText(extras.getString("visitante"));
		
		// set the visitante score
		TextView visitante_score = (TextView) findViewById(R.id.visitante_score);
		visitante_score.setText(extras.getString("score_visitante"));

		// set the images for both equipos
		ImageView local_image = (ImageView) findViewById(R.id.local_image);
		ImageView visitante_image = (ImageView) findViewById(R.id.visitante_image);

		// set up the image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.build();
		// The loader is configured here before the display calls, which need an initialized
		// loader; the two displayImage calls then load asynchronously into the image views.
		imageLoader.init(config);
		// now we load the images
		imageLoader.displayImage("http://www.futbolapp.example/resources/images/equipos/"+ extras.getString("local_espn")+".gif", local_image,options);
		imageLoader.displayImage("http://www.futbolapp.example/resources/images/equipos/"+ extras.getString("visitante_espn")+".gif", visitante_image,options);

		// we now load the webview
		myWebView = (WebView) findViewById(R.id.match_webview);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.clearCache(true);
		// Math.random gives a different query string on each load, so together with clearCache the
		// request URL differs from load to load.
		String token = "token"+Math.random();
		myWebView.loadUrl("http://api.futbolapp.example/api/teams/" + extras.getString("espn_id")+"?"+token);
		final Activity activity = this;
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.
				// The progress meter will automatically disappear when we reach
				// 100%
				activity.setTitle("Cargando...");
				// WebView reports progress from 0 to 100 while the window progress bar runs from 0
				// to 10000, so 45 becomes 4500 and 100 becomes 10000, which ends the bar.
				activity.setProgress(progress * 100);
				// Hides the indeterminate spinner turned on at the start of onCreate as soon as
				// the first progress report arrives.
				setSupportProgressBarIndeterminateVisibility(false);
				if (progress == 100) {
					// Every earlier callback resets the title to the loading text, so only the
					// call at 100 restores the match title.
					activity.setTitle(title);
				}
			}
		});
		
		// add the onclick listener for the chat button
		chat = (Button) findViewById(R.id.match_chat);
		
		chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// The chat is keyed by the same espn_id and objectId that this screen received.
				Intent intent = new Intent(SinglePArtido.this,ChatActivity.class);
				intent.putExtra("espn_id", espn_id);
				intent.putExtra("objectId", objectId);
				startActivity(intent);
				
			}
		});
		
		ParseQuery queryPartidos = new ParseQuery("Partido");
		queryPartidos.setLimit(1);
		queryPartidos.whereEqualTo("espn_id", espn_id);
		queryPartidos.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> partidos, ParseException e) {
				
			}
		});
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// add(title) gives the item id 0, which is what onOptionsItemSelected matches in case 0
		// and what getItem(0) finds in onPrepareOptionsMenu.
		menu.add("Suscribir")
			.setIcon(R.drawable.ic_action_star);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Icon and title come from the live subscription list, so the item shows the delete icon
		// and unsubscribe text only while the channel is subscribed; for example, espn_id 123
		// checks game_123.
		Set<String> suscripciones = PushService.getSubscriptions(getBaseContext());
		if(suscripciones.contains("game_"+espn_id)){
			menu.getItem(0).setIcon(R.drawable.ic_action_delete).setTitle(R.string.desuscribir).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}else{
			menu.getItem(0).setIcon(R.drawable.ic_action_star).setTitle(R.string.suscribir).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()) {
	        case 0:
	        	// Toggles the subscription and updates the item in place, so it matches what
	        	// onPrepareOptionsMenu would choose; a subscribed channel's notifications open
	        	// MainActivity.
	        	Set<String> suscripciones = PushService.getSubscriptions(getBaseContext());
	    		if(suscripciones.contains("game_"+espn_id)){
	    			PushService.unsubscribe(getBaseContext(), "game_"+espn_id);
	    			Toast.makeText(getBaseContext(), R.string.unsuscrito, Toast.LENGTH_SHORT).show();
	    			item.setIcon(R.drawable.ic_action_star).setTitle(R.string.suscribir);
	    		}else{
	    			PushService.subscribe(getBaseContext(), "game_"+espn_id, MainActivity.class);
	    			Toast.makeText(getBaseContext(), R.string.suscrito, Toast.LENGTH_SHORT).show();
	    			item.setIcon(R.drawable.ic_action_delete).setTitle(R.string.desuscribir);    				
	    		}	        	        	
	        	return true;	    	
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
