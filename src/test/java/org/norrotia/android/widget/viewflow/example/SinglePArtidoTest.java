/*
 * One scenario runs through SinglePArtido, started with an Intent that carries the match's extras.
 * The header shows those extras, and the WebView's URL is built from espn_id. The icons subscribe
 * to and unsubscribe from the push channel "game_" plus espn_id. The chat button leads to
 * ChatActivity, which lists the stored messages and sends new ones under the match's objectId. A
 * send made while offline shows an error toast and keeps the typed text. It reuses static helpers
 * from PartidoActivityTest and PartidoTabsTest, and the chat reads the same Parse data that
 * partido and mensaje create.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.clickIcon;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.partido;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.text;
import static org.norrotia.android.widget.viewflow.example.PartidoTabsTest.chat;
import static org.norrotia.android.widget.viewflow.example.PartidoTabsTest.mensaje;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinglePArtidoTest extends AppTestSupport {

	@Test
	public void theOlderMatchScreenShowsTheMatchAndItsChatSendsMessages() throws Exception {
		ParseUser ana = signUp("ana");
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		mensaje(partido, ana, "Vamos Toluca");
		// The objectId extra ties the chat to the stored match. espn_id "TolucaPumas" drives both
		// the URL and the channel, and the scores and time come only from these extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePArtido.class)
				.putExtra("objectId", partido.getObjectId()).putExtra("espn_id", "TolucaPumas")
				.putExtra("local", "Toluca").putExtra("visitante", "Pumas")
				.putExtra("score_local", "2").putExtra("score_visitante", "1").putExtra("time", "17:30");

		SinglePArtido single = start(SinglePArtido.class, intent);

		assertEquals("Toluca", text(single.getWindow().getDecorView(), R.id.local_txtTitle));
		assertEquals("Pumas", text(single.getWindow().getDecorView(), R.id.visitante_txtTitle));
		assertEquals("2", text(single.getWindow().getDecorView(), R.id.local_score));
		assertEquals("17:30", text(single.getWindow().getDecorView(), R.id.espn_time));
		// Only the prefix up to "?token" is checked, so the token's value is not fixed by this
		// test.
		String url = shadowOf((WebView) single.findViewById(R.id.match_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.futbolapp.example/api/teams/TolucaPumas?token"));
		clickIcon(single, "Suscribir");
		// The channel is "game_" joined to the espn_id extra, giving "game_TolucaPumas".
		assertTrue(PushService.getSubscriptions(single).contains("game_TolucaPumas"));
		clickIcon(single, "Desuscribir");
		assertFalse(PushService.getSubscriptions(single).contains("game_TolucaPumas"));

		single.findViewById(R.id.match_chat).performClick();
		// Robolectric only records the Intent from the click, so the test takes it from
		// nextStarted() and launches ChatActivity itself.
		ChatActivity chat = start(ChatActivity.class, nextStarted());
		PullToRefreshListView lista = (PullToRefreshListView) chat.findViewById(R.id.lista_chat);
		assertEquals("[ana: Vamos Toluca]", chat(lista));
		((EditText) chat.findViewById(R.id.texto_chat)).setText("Gol!");
		chat.findViewById(R.id.enviar_chat).performClick();
		idle();

		// The new message is listed before the older one.
		assertEquals("[ana: Gol!, ana: Vamos Toluca]", chat(lista));
		ParseQuery<ParseObject> enviados = ParseQuery.getQuery("Mensaje");
		enviados.whereEqualTo("mensaje", "Gol!");
		// The sent Mensaje stores the match's objectId in "match", which shows the chat uses the
		// objectId extra.
		assertEquals(partido.getObjectId(), enviados.find().get(0).getString("match"));

		// With the network off, the send fails: the Parse error appears as "Error : i/o failure"
		// and the field is not cleared.
		offline(true);
		((EditText) chat.findViewById(R.id.texto_chat)).setText("Sin red");
		chat.findViewById(R.id.enviar_chat).performClick();
		idle();
		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		assertEquals("Sin red", ((EditText) chat.findViewById(R.id.texto_chat)).getText().toString());
	}

}
