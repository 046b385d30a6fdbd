/*
 * Turns a Parse push into a notification that opens the match screen. onReceive parses the JSON
 * under "com.parse.Data" for "game", the match's espn id, and "ms", the message text. It then
 * looks up the Partido with that espn_id in the background. When the match is found, it packs the
 * match's ids, teams, scores and the time of its "fecha" date into an intent for PartidoTabs and
 * posts a notification with a custom sound. A malformed payload is only logged, and a failed
 * lookup posts nothing.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;

import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {
	private static final String TAG = "MyCustomReceiver";
	Copalive app;
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Reassigned on every broadcast. Its objectid field is written only once the match has
		// been found.
		app = ( Copalive )context.getApplicationContext();
		try {
			String action = intent.getAction();
			String channel = intent.getExtras().getString("com.parse.Channel");
			JSONObject json = new JSONObject(intent.getExtras().getString(
					"com.parse.Data"));

			Log.d(TAG, "got action " + action + " on channel " + channel
					+ " with:");
			// getString throws when "game" or "ms" is missing, which lands in the catch below, so
			// nothing is posted.
			String game = json.getString("game");
			String ms = json.getString("ms");
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Partido");
			query.whereEqualTo("espn_id", game);
			// The callback runs after onReceive has returned, using the final context captured
			// here.
			query.getFirstInBackground(new GetCallback<ParseObject>() {
			  public void done(ParseObject object, ParseException e) {
			    // On a lookup error nothing is posted and the application object is left
			    // unchanged.
			    if (e == null) {
			    	Intent intent = new Intent ( context  , PartidoTabs.class );
			    	intent.putExtra( "objectId", object.getObjectId() );
			    	intent.putExtra( "espn_id",  object.getString("espn_id") );
			    	// teamB is passed as the local side and teamA as the visiting side, and the
			    	// scores and ESPN ids follow the same mapping.
			    	intent.putExtra( "local",  object.getString("teamB") );
			    	intent.putExtra( "visitante",  object.getString("teamA") );
			    	intent.putExtra( "local_espn", object.getString("teamB_espn") );
			    	intent.putExtra( "visitante_espn",  object.getString("teamA_espn") );
			    	intent.putExtra( "score_local", String.valueOf( object.getInt("teamB_score") ) );
			    	intent.putExtra( "score_visitante", String.valueOf( object.getInt("teamA_score")) );
			    	// A 24-hour hour:minute string in the device's default time zone. For example,
			    	// a match at 7:05 pm shows as "19:05".
			    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			    	String date = sdf.format( object.getDate ( "fecha") );
			    	intent.putExtra( "time",  date );
			    	app.objectid = object.getObjectId();
					
					// FLAG_UPDATE_CURRENT lets a later push replace the extras of the earlier one.
					PendingIntent pIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Bitmap bm = BitmapFactory.decodeResource ( context.getResources(), R.drawable.bucket);
					// After the builder is filled, the notification is posted under the fixed id
					// 1, so a new push replaces one still showing instead of adding another.
					NotificationCompat.Builder noti = new NotificationCompat.Builder ( context )
				        .setSmallIcon(R.drawable.icon)
				        .setContentTitle("Copalive")
				        .setLargeIcon(bm)
				        .setGroup(GROUP_KEY_PARTIDOS)
				        .setContentText(ms);
				// Tapping the notification opens the match screen
				
				noti.setContentIntent(pIntent);
				// Tapping the notification also removes it.
				noti.setAutoCancel(true);
				// The sound is a raw resource addressed through an android.resource URI built from
				// the package name.
				Uri uri  = Uri.parse("android.resource://"+context.getPackageName()+"/" + R.raw.notification);
				noti.setSound ( uri ); 
				// Get an instance of the NotificationManager service
				NotificationManager mNotificationManager =
				    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Builds the notification and issues it.
				mNotificationManager.notify(1, noti.build());
				app.objectid = object.getObjectId();
			    }
			  }
			});
			
		} catch (JSONException e) {
			// Only JSON problems are caught here.
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}
	
	/**
	 * Group key set on every notification this receiver builds.
	 */
	static final String GROUP_KEY_PARTIDOS = "group_key_emails";
	

	 
}
