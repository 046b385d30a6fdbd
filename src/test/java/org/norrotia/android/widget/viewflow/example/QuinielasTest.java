/*
 * Robolectric tests of the pool (quiniela) screens opened from MainActivity's drawer: creating a
 * pool, inviting friends to it, the copalive and friends' pool lists, playing a period's matches,
 * and the history of played periods. Drawer positions 6 to 9 open those screens, and fromDrawer
 * starts whatever activity the tapped item launched, with the same intent. Records are written
 * straight to the Parse classes Quinielas, Periodo, Match, Submission and Bets. Results are read
 * back from the stored rows and from the list views' row texts.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.SignUpCallback;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Crear.InvitarAmigosActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuinielasTest extends AppTestSupport {

	@Test
	public void createSavesThePoolOfTheUserAndInvitarOpensTheFriends() throws ParseException {
		ParseUser ana = signUp("ana");
		// Position 8 opens CrearQuiniela.
		CrearQuiniela crear = (CrearQuiniela) fromDrawer(8);

		((EditText) crear.findViewById(R.id.nombrequiniela)).setText("Mundial");
		crear.findViewById(R.id.btnnextstep1).performClick();
		// The next-step button shows a dialog while the save runs and dismisses it once the save
		// is done.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle();

		assertFalse(dialog.isShowing());
		// The pool stores the name, the current user's objectId as owner, Available as true, and
		// the owner as its only participant.
		ParseObject quiniela = ParseQuery.getQuery("Quinielas").find().get(0);
		assertEquals("Mundial", quiniela.getString("nombre"));
		assertEquals(ana.getObjectId(), quiniela.getString("owner"));
		assertTrue(quiniela.getBoolean("Available"));
		assertEquals(Arrays.asList(ana.getObjectId()), quiniela.getList("participantes"));
		crear.findViewById(R.id.invitar).performClick();
		assertEquals(InvitarAmigosActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void invitingAFriendFoundByNameMakesThemAParticipantWhoSeesThePool() throws ParseException {
		signUp("anabel");
		ParseUser juana = signUp("juana");
		// pedro, signed up last, is the one creating the pool, so he comes first in participantes.
		ParseUser pedro = signUp("pedro");
		CrearQuiniela crear = (CrearQuiniela) fromDrawer(8);
		crear.findViewById(R.id.invitar).performClick();
		Intent abre = nextStarted();
		InvitarAmigosActivity invitar = start(InvitarAmigosActivity.class, abre);

		EditText texto = (EditText) invitar.findViewById(R.id.EditText02);
		texto.setText(" ana ");
		// The padded text is sent with IME_ACTION_SEARCH; it must be trimmed and then match both
		// anabel and juana, but not pedro.
		texto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		ListView gente = (ListView) invitar.findViewById(R.id.listViewgente);
		assertEquals(2, gente.getAdapter().getCount());
		TextView segundo = (TextView) gente.getAdapter().getView(1, null, gente).findViewById(R.id.eq_text);
		assertEquals("juana", segundo.getText().toString());
		gente.performItemClick(null, 1, 1);
		assertTrue(invitar.isFinishing());
		// Picking juana finishes the invite screen; its result is handed to crear by hand, since
		// the test drives both activities itself.
		shadowOf(crear).receiveResult(abre, shadowOf(invitar).getResultCode(), shadowOf(invitar).getResultIntent());
		((EditText) crear.findViewById(R.id.nombrequiniela)).setText("De Pedro");
		crear.findViewById(R.id.btnnextstep1).performClick();
		idle();

		ParseObject quiniela = ParseQuery.getQuery("Quinielas").find().get(0);
		assertEquals(Arrays.asList(pedro.getObjectId(), juana.getObjectId()), quiniela.getList("participantes"));
		// juana takes the device
		juana.signUpInBackground(new SignUpCallback() {
			public void done(ParseException e) {
			}
		});
		idle();
		// Position 7 lists available pools not owned by copalive that have the current user in
		// participantes.
		assertEquals("[De Pedro]", nombres((ListView) fromDrawer(7).findViewById(R.id.listViewQuinielaCopalive)));
	}

	@Test
	public void ourPoolsListTheCopalivePoolsAndTappingOneOpensIt() {
		signUp("ana");
		save("Quinielas", "nombre", "Liga MX", "owner", "copalive", "Available", true);
		ParseObject mundial = save("Quinielas", "nombre", "Mundial", "owner", "copalive", "Available", true,
				"Imagen", new ParseFile("mundial.png", new byte[] { 1, 2, 3 }));
		save("Quinielas", "nombre", "Cerrada", "owner", "copalive", "Available", false);
		// Only copalive's available pools are listed: Cerrada is unavailable and De Pedro has
		// another owner.
		save("Quinielas", "nombre", "De Pedro", "owner", "pedroId", "Available", true);

		Activity nuestras = fromDrawer(6);

		ListView lista = (ListView) nuestras.findViewById(R.id.listViewQuinielaCopalive);
		assertEquals("[Liga MX, Mundial]", nombres(lista));
		// A pool without Imagen shows the icon drawable; the one with an image shows something
		// else.
		assertEquals(R.drawable.icon, avatar(lista, 0));
		assertNotEquals(R.drawable.icon, avatar(lista, 1));
		// The tap passes the pool's objectId as quinielaid.
		assertEquals(mundial.getObjectId(), tap(lista, 1).getStringExtra("quinielaid"));
	}

	@Test
	public void friendsPoolsListTheOthersPoolsTheUserIsInAndTappingOneOpensIt() {
		ParseUser ana = signUp("ana");
		ParseObject deAna = save("Quinielas", "nombre", "De Ana", "owner", ana.getObjectId(), "Available", true,
				"participantes", Arrays.asList(ana.getObjectId()));
		save("Quinielas", "nombre", "Sin Ana", "owner", "pedroId", "Available", true, "participantes", Arrays.asList("pedroId"));
		save("Quinielas", "nombre", "Cerrada", "owner", "pedroId", "Available", false, "participantes", Arrays.asList(ana.getObjectId()));
		// Sin Ana lacks her, Cerrada is unavailable and Copalive belongs to copalive, which leaves
		// only De Ana.
		save("Quinielas", "nombre", "Copalive", "owner", "copalive", "Available", true, "participantes", Arrays.asList(ana.getObjectId()));

		Activity amigos = fromDrawer(7);

		ListView lista = (ListView) amigos.findViewById(R.id.listViewQuinielaCopalive);
		assertEquals("[De Ana]", nombres(lista));
		assertEquals(R.drawable.icon, avatar(lista, 0));
		assertEquals(deAna.getObjectId(), tap(lista, 0).getStringExtra("quinielaid"));
	}

	@Test
	public void playingAPoolSavesOneBetPerMatchAndMarksThePeriodPlayed() throws ParseException {
		ParseUser ana = signUp("ana");
		ParseObject quiniela = quiniela();
		ParseObject periodo = periodo(quiniela, "Activo");
		// A Match links to its period through the period's objectId in Periodo.
		save("Match", "Periodo", periodo.getObjectId(), "teamA", "Pumas", "teamB", "Toluca");
		save("Match", "Periodo", periodo.getObjectId(), "teamA", "America", "teamB", "Chivas");

		SingleQuinielaActiviy jugar = jugar();
		ListView partidos = (ListView) jugar.findViewById(R.id.listView4);
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_list).getVisibility());
		// getChildCount counts laid-out rows, so both matches must be on screen.
		assertEquals(2, partidos.getChildCount());
		TextView local = (TextView) partidos.getChildAt(0).findViewById(R.id.radio_left1);
		TextView empate = (TextView) partidos.getChildAt(0).findViewById(R.id.radio_ambi1);
		TextView visitante = (TextView) partidos.getChildAt(1).findViewById(R.id.radio_right1);
		assertEquals("Local Empate Visitante", local.getText() + " " + empate.getText() + " " + visitante.getText());
		// Local for the first match and Visitante for the second; the stored Puntos are compared
		// exactly as the screen writes them.
		local.performClick();
		visitante.performClick();
		jugar.findViewById(R.id.enviar_quiniela).performClick();
		idle();

		ParseQuery<ParseObject> bets = ParseQuery.getQuery("Bets");
		// Sorting by Team makes the order fixed, whatever order the saves ran in.
		bets.orderByAscending("Team");
		assertEquals("[Local 2, Visitante 3]", apuestas(bets.find()));
		assertEquals(quiniela.getObjectId(), bets.find().get(0).getString("Quiniela"));
		// Sending subscribes the device to periodo_ plus the period id and appends that id to the
		// user's Quinielas, which is what later shows the played view.
		assertTrue(PushService.getSubscriptions(jugar).contains("periodo_" + periodo.getObjectId()));
		assertEquals(Arrays.asList(periodo.getObjectId()), ana.getList("Quinielas"));
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_hecha).getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.quiniela_list).getVisibility());
	}

	@Test
	public void sendingWithAMatchUnchosenWarnsAndSavesNothing() throws ParseException {
		signUp("ana");
		ParseObject periodo = periodo(quiniela(), "Activo");
		save("Match", "Periodo", periodo.getObjectId(), "teamA", "Pumas", "teamB", "Toluca");
		save("Match", "Periodo", periodo.getObjectId(), "teamA", "America", "teamB", "Chivas");
		SingleQuinielaActiviy jugar = jugar();
		ListView partidos = (ListView) jugar.findViewById(R.id.listView4);

		// Only the second match gets a choice; the first stays unchosen.
		partidos.getChildAt(1).findViewById(R.id.radio_ambi1).performClick();
		jugar.findViewById(R.id.enviar_quiniela).performClick();
		idle();

		assertEquals("Selecciona todas las opciones para usar la quiniela.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ParseQuery.getQuery("Bets").find().size());
		// The user's Quinielas stays null: nothing is written when the check fails.
		assertNull(ParseUser.getCurrentUser().getList("Quinielas"));
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_list).getVisibility());
	}

	@Test
	public void sendingWithNoNetworkShowsTheErrorAndKeepsThePoolToPlay() {
		signUp("ana");
		ParseObject periodo = periodo(quiniela(), "Activo");
		save("Match", "Periodo", periodo.getObjectId(), "teamA", "Pumas", "teamB", "Toluca");
		SingleQuinielaActiviy jugar = jugar();
		((ListView) jugar.findViewById(R.id.listView4)).getChildAt(0).findViewById(R.id.radio_left1).performClick();
		offline(true);

		jugar.findViewById(R.id.enviar_quiniela).performClick();
		idle();

		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		assertNull(ParseUser.getCurrentUser().getList("Quinielas"));
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_list).getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.quiniela_hecha).getVisibility());
	}

	@Test
	public void onlyTheActivePeriodTheUserHasNotPlayedCanBePlayed() throws ParseException {
		ParseUser ana = signUp("ana");
		ParseObject quiniela = quiniela();
		ParseObject cerrado = periodo(quiniela, "Cerrado");
		// A closed period of this pool and an active period of another pool leave nothing here to
		// play.
		periodo(save("Quinielas", "nombre", "Otra"), "Activo");

		SingleQuinielaActiviy jugar = jugar();
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_no_disponible).getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.quiniela_list).getVisibility());

		ParseObject activo = periodo(quiniela, "Activo");
		save("Match", "Periodo", activo.getObjectId(), "teamA", "Pumas", "teamB", "Toluca");
		// The user has played only the closed period, so the new active one can be played.
		ana.put("Quinielas", Arrays.asList(cerrado.getObjectId()));
		ana.save();
		jugar = jugar();
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_list).getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.quiniela_hecha).getVisibility());

		ana.put("Quinielas", Arrays.asList(cerrado.getObjectId(), activo.getObjectId()));
		ana.save();
		jugar = jugar();
		// Having played the active period shows quiniela_hecha, with share_fb and share_tw
		// clickable.
		assertEquals(View.VISIBLE, jugar.findViewById(R.id.quiniela_hecha).getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.quiniela_list).getVisibility());
		assertTrue(jugar.findViewById(R.id.share_fb).hasOnClickListeners());
		assertTrue(jugar.findViewById(R.id.share_tw).hasOnClickListeners());
	}

	@Test
	public void historyListsThePlayedPeriodsByIndexWithWinnerAndPoints() throws ParseException {
		ParseUser ana = signUp("ana");
		// The periods are saved out of Index order; Jornada 3 is not in the user's Quinielas, so
		// it is not listed.
		ParseObject segundo = save("Periodo", "Nombre", "Jornada 2", "Index", 2, "Ganador", "pedro");
		ParseObject primero = save("Periodo", "Nombre", "Jornada 1", "Index", 1, "Ganador", "ana");
		save("Periodo", "Nombre", "Jornada 3", "Index", 3);
		save("Submission", "Periodo", primero.getObjectId(), "User", ana.getObjectId(), "Puntos", 7);
		save("Submission", "Periodo", segundo.getObjectId(), "User", ana.getObjectId(), "Puntos", 4);
		// Quinielas names period 2 before period 1; the history sorts by Index instead.
		ana.put("Quinielas", Arrays.asList(segundo.getObjectId(), primero.getObjectId()));
		ana.save();

		Activity historial = fromDrawer(9);

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Each row joins Nombre, Ganador and the Puntos of the user's Submission followed by Pts.
		assertEquals("[Jornada 1 ana 7 Pts, Jornada 2 pedro 4 Pts]", periodos(historial));
	}

	@Test
	public void historyShowsEnCursoWithoutTheUsersPointsAndNoWinnerYet() throws ParseException {
		ParseUser ana = signUp("ana");
		ParseObject periodo = save("Periodo", "Nombre", "Jornada 1", "Index", 1);
		ParseObject otro = save("Periodo", "Nombre", "Jornada 2", "Index", 2);
		save("Submission", "Periodo", periodo.getObjectId(), "User", "pedroId", "Puntos", 9);
		save("Submission", "Periodo", otro.getObjectId(), "User", ana.getObjectId(), "Puntos", 0);
		ana.put("Quinielas", Arrays.asList(periodo.getObjectId(), otro.getObjectId()));
		ana.save();

		// Jornada 1 has only another user's submission, so it reads En Curso; ana's 0 points on
		// Jornada 2 still show as 0 Pts, and with no Ganador both rows read Aun no hay ganador.
		assertEquals("[Jornada 1 Aun no hay ganador En Curso, Jornada 2 Aun no hay ganador 0 Pts]", periodos(fromDrawer(9)));
	}

	@Test
	public void historyWithNoNetworkShowsTheErrorAndAnEmptyList() {
		signUp("ana");
		offline(true);

		// Started directly rather than from the drawer.
		Activity historial = start(HistorialActivity.class);

		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed query leaves an empty list, and the loading dialog must already be dismissed.
		assertEquals("[]", periodos(historial));
	}

	/** Starts MainActivity and opens the drawer item at position, started as the drawer starts it. */
	private static Activity fromDrawer(int position) {
		MainActivity main = start(MainActivity.class);
		// The first nextStarted() drops what MainActivity launches by itself; the tapped item's
		// intent then names the class to start.
		nextStarted();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		Intent intent = nextStarted();
		try {
			// The activity is started with the drawer's own intent, so its extras reach it; an
			// unknown class name fails the test as an AssertionError.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A pool of copalive's, so that "Quinielas" lists it. */
	private static ParseObject quiniela() {
		// Both copalive as owner and Available true are needed for the pool to show in that list.
		return save("Quinielas", "nombre", "Mundial", "owner", "copalive", "Available", true);
	}

	private static ParseObject periodo(ParseObject quiniela, String estado) {
		// Every period gets Index 1.
		return save("Periodo", "Quiniela", quiniela.getObjectId(), "Estado", estado, "Index", 1);
	}

	/** Opens copalive's only pool from the drawer's "Quinielas". */
	private static SingleQuinielaActiviy jugar() {
		// Position 0 is the only copalive pool these tests save.
		ListView lista = (ListView) fromDrawer(6).findViewById(R.id.listViewQuinielaCopalive);
		return start(SingleQuinielaActiviy.class, tap(lista, 0));
	}

	private static Intent tap(ListView lista, int position) {
		lista.performItemClick(null, position, position);
		Intent intent = nextStarted();
		// Fails the test unless the tap opened SingleQuinielaActiviy.
		assertEquals(SingleQuinielaActiviy.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String nombres(ListView lista) {
		StringBuilder nombres = new StringBuilder("[");
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View row = lista.getAdapter().getView(i, null, lista);
			nombres.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.quiniela_nombre)).getText());
		}
		return nombres.append("]").toString();
	}

	private static int avatar(ListView lista, int position) {
		ImageView image = (ImageView) lista.getAdapter().getView(position, null, lista).findViewById(R.id.quiniela_avatar);
		// 0 means no drawable; otherwise the result is the resource id the drawable was made from.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String apuestas(List<ParseObject> bets) {
		StringBuilder texto = new StringBuilder("[");
		for (ParseObject bet : bets) {
			// The separator goes in only once the builder holds more than the opening bracket.
			texto.append(texto.length() > 1 ? ", " : "").append(bet.getString("Team")).append(" ").append(bet.get("Puntos"));
		}
		return texto.append("]").toString();
	}

	/** Each history row as "name winner points". */
	private static String periodos(Activity historial) {
		ListView lista = (ListView) historial.findViewById(R.id.historial_lista1);
		StringBuilder texto = new StringBuilder("[");
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View row = lista.getAdapter().getView(i, null, lista);
			texto.append(i > 0 ? ", " : "");
			for (int id : new int[] { R.id.nombre_periodo, R.id.nombre_ganador, R.id.puntos_periodo }) {
				// Only the winner and the points get a leading space.
				texto.append(id != R.id.nombre_periodo ? " " : "").append(((TextView) row.findViewById(id)).getText());
			}
		}
		return texto.append("]").toString();
	}

}
