/*
 * Fills every home-screen widget of the app's provider with one football match taken from the
 * backend, then swaps in both team badges once they download. Each start runs a single background
 * query for a "Partido" record dated within a day either side of now, skipping leagues the current
 * installation has opted out of. When the query answers, a RemoteViews is built per widget, pushed
 * at once with a placeholder image, and pushed again from each badge-download callback.
 */
package org.norrotia.android.widget.viewflow.example.Services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Calendar;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.MyWidgetProvider;
import org.norrotia.android.widget.viewflow.example.R;

public class UpdateWidgetService extends Service {
	private static final String LOG = "com.norrotia";
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		Log.i(LOG, "Called");		
		// The two calendars bound a 48-hour window around now: started at 10:00 on the 5th,
		// matches strictly after 10:00 on the 4th and before 10:00 on the 6th qualify.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.DATE, 1);
		
		// Build the widget update for today
		final ParseQuery query_partidos = new ParseQuery("Partido");
		// Cached results are returned when present, so a repeat start need not hit the network.
		query_partidos.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		
		// Only one record is fetched, the one with the highest "league" value among those that
		// have a league at all.
		query_partidos.setLimit(1);
		query_partidos.orderByDescending("league");
		query_partidos.whereExists("league");
		ParseInstallation installation = ParseInstallation
				.getCurrentInstallation();
		// Leagues listed in the installation's "avoid_ligas" field are excluded; with no such
		// field every league is eligible.
		if (installation.get("avoid_ligas") != null) {
			List<String> avoid_ligas = installation.getList("avoid_ligas");
			query_partidos.whereNotContainedIn("league", avoid_ligas);
		}

		query_partidos.whereGreaterThan("fecha", cal.getTime());
		query_partidos.whereLessThan("fecha", cal2.getTime());
		query_partidos.getFirstInBackground(new GetCallback() {
			public void done(final ParseObject partido, ParseException e) {
				// stopSelf with this startId stops the service only if no later start request has
				// arrived since.
				stopSelf(startId);
				// On a query error or no match the widgets are left as they were.
				if (partido == null) {
					return;
				}
				final AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(getApplicationContext());

				// A restart by the system after the process died brings no intent: then every widget
				// of the provider is filled in.
				int[] allWidgetIds = intent == null ? null : intent
						.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

				ComponentName thisWidget = new ComponentName(
						getApplicationContext(), MyWidgetProvider.class);
				if (allWidgetIds == null) {
					allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				}
				for (final int widgetId : allWidgetIds) {
					final RemoteViews remoteViews = new RemoteViews(
							getApplicationContext().getPackageName(),
							R.layout.widget_layout);
					// teamB's name and score fill the first title and score slots, teamA's the
					// second ones.
					remoteViews.setTextViewText(R.id.txtTitle,
							partido.getString("teamB"));
					remoteViews.setTextViewText(R.id.txtTitle2,
							partido.getString("teamA"));
					remoteViews.setTextViewText(R.id.score,
							String.valueOf(partido.getInt("teamB_score")));
					remoteViews.setTextViewText(R.id.score2,
							String.valueOf(partido.getInt("teamA_score")));
					// Drops the first five characters and the last three of the "date" string: a
					// 16-character value keeps characters 5 through 12.
					remoteViews.setTextViewText(R.id.time, partido.getString(
							"date").substring(
							5,
							partido.getString("date").length()
									- 3));
					
			    	imageLoader = ImageLoader.getInstance();
					// Both badge slots get the bundled drawable first, so the immediate update
					// below never shows empty images.
					Bitmap myImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.i);
					remoteViews.setImageViewBitmap (R.id.image, myImage);
					remoteViews.setImageViewBitmap (R.id.image2, myImage);
					// Each listener writes its bitmap into the same per-widget RemoteViews and
					// resends the whole view, so whichever badge arrives second is pushed together
					// with the first.
					imageLoader.loadImage("http://soccernet-akamai.espn.go.com/design05/i/clubhouse/badges/"+partido.getString("teamB_espn")+".gif", new SimpleImageLoadingListener(){

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							remoteViews.setImageViewBitmap (R.id.image, loadedImage);
							appWidgetManager.updateAppWidget(widgetId, remoteViews);
						}
						
					});
					
					imageLoader.loadImage("http://soccernet-akamai.espn.go.com/design05/i/clubhouse/badges/"+partido.getString("teamA_espn")+".gif", new SimpleImageLoadingListener(){

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							remoteViews.setImageViewBitmap (R.id.image2, loadedImage);
							appWidgetManager.updateAppWidget(widgetId, remoteViews);
						}
						
					});
					// This update goes out before either badge loads, showing names, scores, time
					// and placeholders straight away.
					appWidgetManager.updateAppWidget(widgetId, remoteViews);
					
				}

			}
		});

		super.onStart(intent, startId);
	}

}
