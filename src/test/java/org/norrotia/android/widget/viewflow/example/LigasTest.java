/*
 * Robolectric tests of the league screens: the Ligas section reached through MainActivity's
 * drawer, SingleLigaActivity with its standings table, and LeaguesSelectorActivity, which edits
 * the avoid_ligas list stored on the current Parse installation. tresLigas signs up ana and saves
 * three leagues before each test. evitar replaces the installation's avoided list, so a test fixes
 * which leagues are hidden before it opens a screen. Background results are read after idle, and
 * taps are checked through the Intent they start.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Leagues.LeaguesSelectorActivity;
import org.norrotia.android.widget.viewflow.example.Liga.SingleLigaActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LigasTest extends AppTestSupport {

	@Before
	public void tresLigas() {
		signUp("ana");
		save("Liga", "espn_id", "mex.1", "display", "Liga MX");
		save("Liga", "espn_id", "eng.1", "display", "Premier League");
		save("Liga", "espn_id", "esp.1", "display", "La Liga");
	}

	@Test
	public void theLeaguesSectionLeavesOutAvoidedLeaguesReloadsOnResumeAndOpensOne() throws ParseException {
		// With eng.1 avoided, only Liga MX and La Liga are listed, in the order they were saved.
		evitar("eng.1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView ligas = ligas(main.get());
		assertEquals("[Liga MX, La Liga]", texts(ligas, R.id.lig_text));

		// evitar replaces the list rather than adding to it, so eng.1 comes back and mex.1
		// disappears.
		evitar("mex.1");
		// Pausing and resuming MainActivity makes the section reload, and the ListView already
		// held then shows the new set.
		main.pause().resume();
		idle();
		assertEquals("[Premier League, La Liga]", texts(ligas, R.id.lig_text));

		Intent intent = tap(ligas, 0);
		assertEquals(SingleLigaActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("eng.1", intent.getStringExtra("espn_id"));
	}

	@Test
	public void theLeagueScreenShowsItsNameAndStandingsWithGroupHeaders() throws JSONException {
		// A fourth league whose tabla holds a group row A with empty espn_id and points, followed
		// by two team rows.
		save("Liga", "espn_id", "wc.1", "display", "Mundial", "tabla", new JSONArray()
				.put(fila("A", "", "", 0)).put(fila("Mexico", "203", "7", 3)).put(fila("Brasil", "205", "5", 3)));
		// Nothing is avoided in this test, so Mundial is the fourth league, at position 3.
		Intent intent = tap(ligas(start(MainActivity.class)), 3);

		SingleLigaActivity liga = start(SingleLigaActivity.class, intent);

		assertEquals("Mundial", liga.getTitle().toString());
		ListView tabla = (ListView) liga.findViewById(R.id.list_posiciones);
		assertEquals("[A, Mexico, Brasil]", texts(tabla, R.id.team));
		View grupo = tabla.getAdapter().getView(0, null, tabla);
		// The group row hides its points column, while team rows show pts, and PJ from their
		// general object.
		assertEquals(View.GONE, grupo.findViewById(R.id.pts).getVisibility());
		View mexico = tabla.getAdapter().getView(1, null, tabla);
		assertEquals("7", ((TextView) mexico.findViewById(R.id.pts)).getText().toString());
		assertEquals("3", ((TextView) mexico.findViewById(R.id.pj)).getText().toString());
		assertEquals(View.VISIBLE, mexico.findViewById(R.id.pts).getVisibility());
	}

	@Test
	public void theLeagueFilterSavesTheAvoidedLeaguesAndTellsTheApp() throws ParseException {
		evitar("eng.1");
		LeaguesSelectorActivity filtro = filtro();
		ListView ligas = (ListView) filtro.findViewById(R.id.listView2);
		assertEquals("[Liga MX, Premier League, La Liga]", texts(ligas, R.id.lig_text));
		// A league's box is checked when it is not avoided, so eng.1's box starts unchecked.
		assertEquals(Arrays.asList(true, false, true), checks(ligas));

		// Unchecking Liga MX and checking Premier League turns the avoided list into [mex.1].
		casilla(ligas, 0).performClick();
		casilla(ligas, 1).performClick();
		EquiposTest.clickIcon(filtro, "Listo");

		// Listo saves the installation to the server with the new list and sends a broadcast with
		// action refesh before finishing.
		assertEquals(Arrays.asList("mex.1"), ParseQuery.getQuery("_Installation").find().get(0).getList("avoid_ligas"));
		assertEquals("refesh", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(filtro.isFinishing());
	}

	@Test
	public void listoWithNothingChangedJustCloses() throws ParseException {
		LeaguesSelectorActivity filtro = filtro();
		assertEquals(Arrays.asList(true, true, true), checks((ListView) filtro.findViewById(R.id.listView2)));

		EquiposTest.clickIcon(filtro, "Listo");

		assertTrue(filtro.isFinishing());
		// With the boxes unchanged, Listo sends no broadcast, leaves avoid_ligas unset and saves
		// no installation.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertNull(ParseInstallation.getCurrentInstallation().get("avoid_ligas"));
		assertTrue(ParseQuery.getQuery("_Installation").find().isEmpty());
	}

	private static void evitar(String espnId) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// A new one-element list replaces any leagues avoided earlier.
		installation.put("avoid_ligas", new ArrayList<String>(Arrays.asList(espnId)));
		// idle waits for the background save, so the screen opened next reads the stored list.
		installation.saveInBackground();
		idle();
	}

	/** The Ligas section, opened from MainActivity's drawer, with its leagues loaded. */
	private static ListView ligas(MainActivity main) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		// Drawer position 4 opens the Ligas section; idle lets its leagues load.
		idle();
		return (ListView) hosted(main, R.id.content_frame).findViewById(R.id.listView2);
	}

	/** The league filter, opened from MainActivity's "Ligas" item. */
	private static LeaguesSelectorActivity filtro() {
		// The Ligas action bar item starts the filter, which is then started from that Intent.
		clickMenu(start(MainActivity.class), "Ligas");
		return start(LeaguesSelectorActivity.class, nextStarted());
	}

	private static Intent tap(ListView list, int position) {
		// Consumes any earlier started Intent so the returned one comes from this tap.
		nextStarted();
		list.performItemClick(null, position, position);
		return nextStarted();
	}

	private static CheckBox casilla(ListView list, int position) {
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.toggleButton);
	}

	private static ArrayList<Boolean> checks(ListView list) {
		ArrayList<Boolean> checks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			checks.add(casilla(list, i).isChecked());
		}
		return checks;
	}

	private static String texts(ListView list, int textId) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts.toString();
	}

	/** A standings row as TableAdapter reads it. */
	private static JSONObject fila(String equipo, String espnId, String pts, int pj) throws JSONException {
		// The general object repeats pj as PJ and G, with fixed E, P and GA values.
		JSONObject general = new JSONObject().put("PJ", pj).put("G", pj).put("E", 0).put("P", 0).put("GA", 4);
		return new JSONObject().put("equipo", equipo).put("espn_id", espnId).put("pts", pts).put("general", general);
	}

}
