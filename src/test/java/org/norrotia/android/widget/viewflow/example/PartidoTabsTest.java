/*
 * Robolectric tests of the single-match screen PartidoTabs and the pages of its ViewPager. They
 * cover the header and team link, push subscriptions kept both on the device and in the user's
 * channels, the polled live status, the arc menu's posts and photos, the chat page and the support
 * counters. Each test opens the screen through abrir(), which taps the match in the Partidos list
 * and builds PartidoTabs from the intent that tap started. abrir() keeps the controller in
 * pantalla, so later steps can pause, restart, recreate or destroy the screen. Because the screen
 * and its pages poll on timers, several steps advance the main looper by short fixed durations.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.clickIcon;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.partido;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.partidos;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.SingleEquipo.SingleEquipo;
import org.norrotia.android.widget.viewflow.example.SinglePartido.Apoyo.ApoyoActivity;
import org.norrotia.android.widget.viewflow.example.SinglePartido.Comunidad.ComunidadSingleActivity;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PartidoTabsTest extends AppTestSupport {

	/**
	 * Controller of the screen that abrir() opened; it is null until abrir() runs.
	 */
	private ActivityController<PartidoTabs> pantalla;

	@Test
	public void theMatchScreenShowsTheMatchFollowsItAndPollsItsState() throws ParseException {
		signUp("ana");
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		PartidoTabs tabs = abrir();

		assertEquals("Toluca", text(tabs.getWindow().getDecorView(), R.id.local_txtTitle));
		assertEquals("Pumas", text(tabs.getWindow().getDecorView(), R.id.visitante_txtTitle));
		// The visitor image opens SingleEquipo with teamA_espn, the lower-cased visitor name.
		tabs.findViewById(R.id.visitante_image).performClick();
		Intent equipo = nextStarted();
		assertEquals(SingleEquipo.class.getName(), equipo.getComponent().getClassName());
		assertEquals("pumas", equipo.getStringExtra("espn_id"));

		// Suscribir must add game_ plus espn_id both to PushService and to the stored user's
		// channels; Desuscribir must remove it from both, leaving an empty list rather than none.
		clickIcon(tabs, "Suscribir");
		assertTrue(PushService.getSubscriptions(tabs).contains("game_TolucaPumas"));
		assertEquals(Arrays.asList("game_TolucaPumas"), ParseUser.getQuery().find().get(0).getList("channels"));
		clickIcon(tabs, "Desuscribir");
		assertFalse(PushService.getSubscriptions(tabs).contains("game_TolucaPumas"));
		assertEquals(Collections.emptyList(), ParseUser.getQuery().find().get(0).getList("channels"));

		// A save to the stored match is picked up by the screen's poll within 10 ms of looper
		// time; it updates espn_time and makes the live button open urlvivo.
		partido.put("status", "ST");
		partido.put("statusText", "2T 70'");
		partido.put("envivo", true);
		partido.put("urlvivo", "http://tv.example/vivo");
		partido.save();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("2T 70'", text(tabs.getWindow().getDecorView(), R.id.espn_time));
		tabs.findViewById(R.id.live).performClick();
		Intent vivo = nextStarted();
		assertEquals(Intent.ACTION_VIEW, vivo.getAction());
		assertEquals(Uri.parse("http://tv.example/vivo"), vivo.getData());

		// closing the match screen ends its polling and its support tab's
		Activity apoyo = pagina(tabs, 1);
		pantalla.pause().stop().destroy();
		partido.put("statusText", "Final");
		partido.put("teamB_apoyo", 12);
		partido.save();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// After destroy, the later save changes nothing: espn_time keeps 2T 70' and the support
		// page keeps 0, so neither poll still runs.
		assertEquals("2T 70'", text(tabs.getWindow().getDecorView(), R.id.espn_time));
		assertEquals("0", text(apoyo.getWindow().getDecorView(), R.id.btn_local));
	}

	@Test
	public void aMatchTheDeviceFollowsIsUnfollowedByAUserWithNoChannels() throws ParseException {
		signUp("ana");
		partido("mex.1", "Toluca", "Pumas", 0);
		// The device already follows the match while the user record has no channels; unfollowing
		// must still work and write an empty channels list.
		PushService.subscribe(RuntimeEnvironment.getApplication(), "game_TolucaPumas", PartidoTabs.class);
		PartidoTabs tabs = abrir();
		clickIcon(tabs, "Desuscribir");
		assertFalse(PushService.getSubscriptions(tabs).contains("game_TolucaPumas"));
		assertEquals(Collections.emptyList(), ParseUser.getQuery().find().get(0).getList("channels"));
	}

	@Test
	public void theArcMenuSendsViendoOpinionsAndPhotos() throws Exception {
		signUp("ana");
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		PartidoTabs tabs = abrir();
		ArcMenu menu = (ArcMenu) tabs.findViewById(R.id.ray_menu);
		// By index, children 0 and 1 post the viendo message, child 2 opens the opinion dialog and
		// child 3 starts picking a photo.
		assertEquals(View.VISIBLE, menu.getVisibility());

		menu.getChildAt(0).performClick();
		menu.getChildAt(1).performClick();
		idle();
		assertEquals("Enviado con Exito", ShadowToast.getTextOfLatestToast());
		// The empty opinion stores nothing: only Golazo shows among the messages below.
		opinar(menu, "");
		opinar(menu, "Golazo");

		menu.getChildAt(3).performClick();
		// Answering the chooser with a content Uri whose stream holds three bytes makes the screen
		// ask for a caption before saving.
		Intent elegir = shadowOf(tabs).getNextStartedActivity();
		Uri foto = Uri.parse("content://fotos/1");
		shadowOf(tabs.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(new byte[] { 7, 8, 9 }));
		shadowOf(tabs).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(foto));
		AlertDialog pie = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pie).getView()).setText("Mi foto");
		pie.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		List<ParseObject> mensajes = mensajes(partido);
		// In createdAt order the messages are two viendo posts, Golazo, then the captioned
		// picture, whose stored file holds the three registered bytes.
		assertEquals("[Viendo el partido Toluca vs Pumas., Viendo el partido Toluca vs Pumas., Golazo, Mi foto]", textos(mensajes));
		assertEquals("viendo", mensajes.get(0).getString("tipo"));
		assertEquals("picture", mensajes.get(3).getString("tipo"));
		File guardada = new File(Uri.parse(((ParseFile) mensajes.get(3).get("foto")).getUrl()).getPath());
		assertEquals(3, guardada.length());

		offline(true);
		// Offline, the viendo post fails and its error is toasted.
		menu.getChildAt(0).performClick();
		idle();
		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		offline(false);

		// a camera app that answers with a bare intent after the screen was recreated
		menu.getChildAt(3).performClick();
		// outputFileUri is the file the screen handed to the camera; registering two bytes under
		// it gives that Uri content to read.
		Uri salida = ReflectionHelpers.getField(tabs, "outputFileUri");
		shadowOf(tabs.getContentResolver()).registerInputStream(salida, new ByteArrayInputStream(new byte[] { 1, 2 }));
		int peticion = shadowOf(tabs).getNextStartedActivityForResult().requestCode;
		// The result goes to the recreated activity with an intent that has no data, so the screen
		// has to use outputFileUri as it stood after recreation.
		shadowOf(pantalla.recreate().get()).callOnActivityResult(peticion, Activity.RESULT_OK, new Intent());
		pie = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pie).getView()).setText("Con camara");
		pie.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		mensajes = mensajes(partido);
		// The fifth message is the camera caption, and its file has the two bytes.
		assertEquals("Con camara", mensajes.get(4).getString("mensaje"));
		assertEquals(2, new File(Uri.parse(((ParseFile) mensajes.get(4).get("foto")).getUrl()).getPath()).length());
	}

	@Test
	public void theChatTabListsTheMatchMessagesNewestFirstKeepsReloadingAndSends() throws Exception {
		ParseUser ana = signUp("ana");
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		mensaje(partido, ana, "Vamos Toluca");
		// A message on another match, which must never show in this chat; mensaje() pauses so the
		// createdAt values differ and newest-first order is fixed.
		mensaje(partido("mex.1", "Chivas", "America", -1), ana, "Otro partido");
		mensaje(partido, ana, "Gol!");
		PartidoTabs tabs = abrir();

		PullToRefreshListView lista = (PullToRefreshListView) pagina(tabs, 0).findViewById(R.id.lista_chat);
		assertEquals(ComunidadSingleActivity.class, pagina(tabs, 0).getClass());
		// Page 0 is the chat; its rows come newest first and leave out Otro partido.
		assertEquals("[ana: Gol!, ana: Vamos Toluca]", chat(lista));

		mensaje(partido, ana, "Medio tiempo");
		// the list's spinner turns for ever: from here frames wait for the clock
		ShadowChoreographer.setPaused(true);
		// The pull refreshes the list, so the new message heads it within 50 ms of looper time.
		tirar(lista);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("[ana: Medio tiempo, ana: Gol!, ana: Vamos Toluca]", chat(lista));

		// leaving the match screen and coming back
		pantalla.pause().stop().restart().start().resume();
		idle();
		mensaje(partido, ana, "Final");
		// After the screen comes back, the 30 s clock advance must fire a timed reload;
		// substring(1, 11) reads the first row just after the opening bracket.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		idle();
		assertEquals("ana: Final", chat(lista).substring(1, 11));

		// a message typed in the tab's own box and sent
		Activity pestana = pagina(tabs, 0);
		EditText caja = (EditText) pestana.findViewById(R.id.texto_chat);
		caja.setText("Hola desde el chat");
		// Sending saves a Mensaje whose match is the match's objectId, clears the box, and shows
		// the message first; "ana: Hola desde el chat" is 23 characters, so substring(1, 24) reads
		// exactly the first row.
		pestana.findViewById(R.id.enviar_chat).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<ParseObject> guardados = mensajes(partido);
		ParseObject enviado = guardados.get(guardados.size() - 1);
		assertEquals("Hola desde el chat", enviado.getString("mensaje"));
		assertEquals(partido.getObjectId(), enviado.getString("match"));
		assertEquals("", caja.getText().toString());
		assertEquals("ana: Hola desde el chat", chat(lista).substring(1, 24));

		offline(true);
		caja.setText("Sin red");
		// A failed send toasts the error and leaves the text in the box for another try.
		pestana.findViewById(R.id.enviar_chat).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		assertEquals("Sin red", caja.getText().toString());
		offline(false);

		// sent right before leaving: its reload starts no timed reloads while the screen is away
		pestana.findViewById(R.id.enviar_chat).performClick();
		// Sin red is sent online and heads the list, but Sin mirar, saved while the screen is
		// stopped, must not appear after 30 s.
		pantalla.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		mensaje(partido, ana, "Sin mirar");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		idle();
		assertEquals("ana: Sin red", chat(lista).substring(1, 13));
	}

	@Test
	public void theSupportTabCountsATapAtOnceAndStoresIt() throws ParseException {
		signUp("ana");
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		// The counters start from the stored teamB_apoyo and teamA_apoyo: local 4, visitor 7.
		partido.put("teamB_apoyo", 4);
		partido.put("teamA_apoyo", 7);
		partido.save();
		PartidoTabs tabs = abrir();

		Activity apoyo = pagina(tabs, 1);
		assertEquals(ApoyoActivity.class, apoyo.getClass());
		assertEquals("Toluca", text(apoyo.getWindow().getDecorView(), R.id.label_local));
		assertEquals("Pumas", text(apoyo.getWindow().getDecorView(), R.id.label_visitante));
		assertEquals("4", text(apoyo.getWindow().getDecorView(), R.id.btn_local));
		assertEquals("7", text(apoyo.getWindow().getDecorView(), R.id.btn_visitante));

		// The tap shows at once, before any save: 4 becomes 5.
		apoyo.findViewById(R.id.btn_local).performClick();
		assertEquals("5", text(apoyo.getWindow().getDecorView(), R.id.btn_local));
		// After idling both taps are stored, giving 5 and 8.
		apoyo.findViewById(R.id.btn_visitante).performClick();
		idle();
		ParseObject guardado = ParseQuery.getQuery("Partido").find().get(0);
		assertEquals(5, guardado.getInt("teamB_apoyo"));
		assertEquals(8, guardado.getInt("teamA_apoyo"));

		// A change made on the stored row reaches the page's poll within 2 ms: local shows 9 and
		// the visitor stays at 8.
		guardado.put("teamB_apoyo", 9);
		guardado.save();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
		assertEquals("9", text(apoyo.getWindow().getDecorView(), R.id.btn_local));
		assertEquals("8", text(apoyo.getWindow().getDecorView(), R.id.btn_visitante));
	}

	/** Opens the day's only match from its row in the Partidos section, as a user does. */
	private PartidoTabs abrir() {
		// Position 1 skips the Otros header, since no test here saves a Liga.
		partidos(start(MainActivity.class)).getListView().performItemClick(null, 1, 1);
		// The intent the tap started gives the screen the row's extras; setup() runs the lifecycle
		// through resume.
		pantalla = Robolectric.buildActivity(PartidoTabs.class, nextStarted()).setup();
		idle();
		// the match screen and its support tab poll forever: from here a frame must not move the
		// clock, or those polls would be due again and idle() would never end
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		return pantalla.get();
	}

	static Activity pagina(PartidoTabs tabs, int posicion) {
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// The cast needs the pager adapter to return ActivityHostFragment pages; the activity each
		// one hosts is read from it.
		return ((ActivityHostFragment) pager.getAdapter().instantiateItem(pager, posicion)).getHostedActivity();
	}

	/** A finger pulling the list down from its top and letting go. */
	static void tirar(View lista) {
		// Every event carries the same time t; y runs from 10 to 900, an 890-pixel drag down.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 30, 40, 900, 900 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP, and the ones in between are MOVE.
			int accion = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lista.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, 100, ys[i], 0));
		}
	}

	/** A message of the user about the match; the pause keeps createdAt apart. */
	static ParseObject mensaje(ParseObject partido, ParseUser user, String texto) throws InterruptedException {
		// The message sets both match, as an objectId string, and partido, as a pointer; the
		// chat's own send is checked on match, while mensajes() queries partido.
		ParseObject mensaje = save("Mensaje", "user", user, "match", partido.getObjectId(), "partido", partido, "mensaje", texto);
		Thread.sleep(2);
		return mensaje;
	}

	/** The chat rows as "user: message". */
	static String chat(PullToRefreshListView lista) {
		// The refreshable list wraps its adapter in a HeaderViewListAdapter, so the rows are read
		// from the wrapped adapter, without headers.
		ListAdapter adapter = ((HeaderViewListAdapter) lista.getRefreshableView().getAdapter()).getWrappedAdapter();
		StringBuilder texts = new StringBuilder("[");
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			texts.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.chat_user)).getText())
					.append(": ").append(((TextView) row.findViewById(R.id.chat_dice)).getText());
		}
		return texts.append("]").toString();
	}

	private static void opinar(ArcMenu menu, String texto) {
		// Child 2 opens a dialog whose view is the EditText; the positive button submits the text
		// set there.
		menu.getChildAt(2).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(texto);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static List<ParseObject> mensajes(ParseObject partido) throws ParseException {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Mensaje");
		query.whereEqualTo("partido", partido);
		// Ascending createdAt gives the save order, which the pause in mensaje() keeps distinct.
		query.orderByAscending("createdAt");
		return query.find();
	}

	private static String textos(List<ParseObject> mensajes) {
		StringBuilder texts = new StringBuilder("[");
		for (int i = 0; i < mensajes.size(); i++) {
			texts.append(i > 0 ? ", " : "").append(mensajes.get(i).getString("mensaje"));
		}
		return texts.append("]").toString();
	}

}
