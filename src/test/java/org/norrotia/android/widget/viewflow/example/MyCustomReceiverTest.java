/*
 * Robolectric tests of the push receiver. push sends the broadcast Parse used, with a channel and
 * a JSON data string. The receiver is expected to find the match named by the game key, post a
 * notification with the ms text, and make tapping it open PartidoTabs for that match. Pushes that
 * name no saved match, or whose data is not JSON, must post nothing.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.partido;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyCustomReceiverTest extends AppTestSupport {

	@Test
	public void aPushNotifiesItsTextAndOpensItsMatch() {
		signUp("ana");
		partido("mex.1", "Toluca", "Pumas", 0);
		ParseObject chivas = partido("mex.1", "Chivas", "America", 0);

		// Each game value names a saved match by its two team names joined, and ms is the text the
		// notification should show.
		push("{\"game\":\"TolucaPumas\",\"ms\":\"Gol de Toluca\"}");
		push("{\"game\":\"ChivasAmerica\",\"ms\":\"Gol de Chivas\"}");

		// The second push's notification is read under id 1; it holds Chivas' text and an Intent
		// carrying that match's objectId.
		Notification notificacion = notificaciones().getNotification(1);
		assertEquals("Gol de Chivas", notificacion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
		assertEquals(PartidoTabs.class.getName(), abre.getComponent().getClassName());
		assertEquals(chivas.getObjectId(), abre.getStringExtra("objectId"));
		PartidoTabs tabs = start(PartidoTabs.class, abre);
		// Starting PartidoTabs from that Intent shows Chivas as local and America as visitor.
		assertEquals("Chivas", text(tabs.getWindow().getDecorView(), R.id.local_txtTitle));
		assertEquals("America", text(tabs.getWindow().getDecorView(), R.id.visitante_txtTitle));
	}

	@Test
	public void aPushNamingNoMatchOrWithoutJsonShowsNothing() {
		signUp("ana");
		partido("mex.1", "Toluca", "Pumas", 0);

		push("{\"game\":\"Nadie\",\"ms\":\"Gol\"}");
		// Text that is not JSON makes the receiver log a JSONException under the MyCustomReceiver
		// tag.
		push("Gol de Toluca");

		assertEquals(0, notificaciones().size());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyCustomReceiver");
		assertTrue(logs.get(logs.size() - 1).msg.startsWith("JSONException"));
	}

	/** Delivers a push as Parse did: a broadcast with the channel and the JSON data. */
	private static void push(String data) {
		Intent intent = new Intent("org.norrotia.android.widget.viewflow.example.UPDATE_STATUS");
		// The channel is the same for every push, so the match chosen must come from the game
		// value, as the Chivas push shows.
		intent.putExtra("com.parse.Channel", "game_TolucaPumas");
		intent.putExtra("com.parse.Data", data);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	private static org.robolectric.shadows.ShadowNotificationManager notificaciones() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

}
