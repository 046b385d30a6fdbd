/*
 * Robolectric tests of the team screens: the Equipos list reached through MainActivity's drawer,
 * its follow check boxes and search box, and the single-team screen SingleEquipo. Each test saves
 * Parse rows, opens screens with start or the drawer, and calls idle before asserting on results
 * that arrive later. A tap is checked through the Intent it started, which tap reads with
 * nextStarted. Following a team is checked twice: in the push subscriptions and in the count of
 * server users holding the team's channel. clickIcon is also used by LigasTest.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Equipos.EquiposActivity;
import org.norrotia.android.widget.viewflow.example.SingleEquipo.SingleEquipo;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EquiposTest extends AppTestSupport {

	@Test
	public void theTeamListShowsBothPagesSortedByNameAndOpensTheTappedTeam() {
		// Teams are saved from 1000 down to 1, so the name order the list shows cannot come from
		// insertion order; %04d pads the number so string order matches number order, e.g. "Equipo
		// 0002" sorts before "Equipo 0010".
		for (int i = 1000; i >= 1; i--) {
			save("Equipos", "name", String.format("Equipo %04d", i), "espn_id", String.valueOf(i));
		}
		// Atlas sorts before every "Equipo" name because 'A' precedes 'E', so it is expected at
		// position 0 and pushes Equipo 0001 to position 1.
		save("Equipos", "name", "Atlas", "espn_id", "216");

		ListView list = list(equipos());

		// 1001 rows means every saved team is loaded, with Equipo 1000 as the last row at position
		// 1000.
		assertEquals(1001, list.getAdapter().getCount());
		assertEquals("Atlas", name(list, 0));
		assertEquals("Equipo 0001", name(list, 1));
		assertEquals("Equipo 1000", name(list, 1000));
		// Tapping row 0 yields Atlas's espn_id 216, which ties the sorted position to the right
		// record.
		assertEquals("216", tap(list, 0).getStringExtra("espn_id"));
	}

	@Test
	public void theCheckBoxFollowsAndUnfollowsTheTeam() throws ParseException {
		// ana is the user whose channels the check box changes, so fansOf("233") goes from 0 to 1
		// and back.
		signUp("ana");
		save("Equipos", "name", "Pumas", "espn_id", "233");
		ListView list = list(equipos());

		CheckBox box = (CheckBox) row(list).findViewById(R.id.toggle_btn);
		assertFalse(box.isChecked());
		box.performClick();
		// idle lets the subscription and save started by the click complete before the toast and
		// the server are checked.
		idle();
		assertEquals("Suscrito", ShadowToast.getTextOfLatestToast());
		assertTrue(PushService.getSubscriptions(RuntimeEnvironment.getApplication()).contains("team_233"));
		assertEquals(1, fansOf("233"));
		// The row is rebuilt with a fresh getView, so its checked state is read from what the
		// adapter now holds rather than from the clicked view.
		box = (CheckBox) row(list).findViewById(R.id.toggle_btn);
		assertTrue(box.isChecked());

		box.performClick();
		idle();
		assertEquals("Desuscrito", ShadowToast.getTextOfLatestToast());
		assertFalse(PushService.getSubscriptions(RuntimeEnvironment.getApplication()).contains("team_233"));
		assertEquals(0, fansOf("233"));
		assertFalse(((CheckBox) row(list).findViewById(R.id.toggle_btn)).isChecked());

		row(list).findViewById(R.id.eq_image).performClick();
		Intent intent = nextStarted();
		assertEquals(SingleEquipo.class.getName(), intent.getComponent().getClassName());
		assertEquals("233", intent.getStringExtra("espn_id"));
	}

	@Test
	public void theTeamScreenShowsItsMatchesNewestFirstItsFansAndSubscribes() throws ParseException {
		signUp("ana");
		// Of the saved users only beto follows Toluca (223); carla follows 233 and ana nobody, so
		// the fan list should hold beto alone and the fan count starts at 1.
		save("_User", "username", "beto", "channels", Arrays.asList("team_223"));
		save("_User", "username", "carla", "channels", Arrays.asList("team_233"));
		save("Equipos", "name", "Toluca", "espn_id", "223");
		// The Intent is taken from the list before any match exists; the matches below are saved
		// afterwards and are found by SingleEquipo when it starts.
		Intent intent = tap(list(equipos()), 0);
		// One day, as 24 times SingleEquipo.HOUR; below it is subtracted from
		// System.currentTimeMillis(), so it is used as milliseconds.
		long day = 24 * SingleEquipo.HOUR;
		// Toluca plays as teamA two days ago and as teamB today, while the third match belongs to
		// team 216 and must not appear.
		save("Partido", "teamB", "Pumas", "teamA", "Toluca", "teamA_espn", "223", "status", "FT", "fecha", new Date(System.currentTimeMillis() - 2 * day));
		save("Partido", "teamB", "Toluca", "teamA", "Chivas", "teamB_espn", "223", "status", "TW", "fecha", new Date());
		save("Partido", "teamB", "America", "teamA", "Atlas", "teamB_espn", "216", "status", "TW", "fecha", new Date(System.currentTimeMillis() - day));

		SingleEquipo equipo = start(SingleEquipo.class, intent);

		assertEquals("Toluca", ((TextView) equipo.findViewById(R.id.nombre)).getText().toString());
		ListView partidos = (ListView) equipo.findViewById(R.id.listapartidos);
		// Newest first puts today's Chivas–Toluca match before the older one, and each row shows
		// its teamB, so the expected text is [Toluca, Pumas].
		assertEquals("[Toluca, Pumas]", MainActivityTest.texts(partidos.getAdapter()));
		Intent partido = tap(partidos, 1);
		assertEquals(PartidoTabs.class.getName(), partido.getComponent().getClassName());
		// Row 1 is the older match, whose teamB Pumas is passed as the local extra.
		assertEquals("Pumas", partido.getStringExtra("local"));

		equipo.findViewById(R.id.fans).performClick();
		ListView fans = (ListView) equipo.findViewById(R.id.list_fans);
		assertEquals(View.VISIBLE, fans.getVisibility());
		assertEquals(1, fans.getAdapter().getCount());
		assertEquals("beto", ((TextView) fans.getAdapter().getView(0, null, fans).findViewById(R.id.eq_text)).getText().toString());
		assertEquals(ProfileActivity.class.getName(), tap(fans, 0).getComponent().getClassName());

		// Subscribing adds ana to Toluca's fans, taking the count from 1 to 2; unsubscribing
		// returns it to 1.
		clickIcon(equipo, "Suscribir");
		assertTrue(PushService.getSubscriptions(equipo).contains("team_223"));
		assertEquals(2, fansOf("223"));
		clickIcon(equipo, "Desuscribir");
		assertFalse(PushService.getSubscriptions(equipo).contains("team_223"));
		assertEquals(1, fansOf("223"));
	}

	@Test
	public void theSearchKeepsNameOrEspnIdMatchesAndElseShowsEveryTeam() {
		save("Equipos", "name", "Toluca", "espn_id", "223");
		save("Equipos", "name", "Pumas", "espn_id", "233");
		save("Equipos", "name", "Chivas", "espn_id", "219");
		Activity equipos = equipos();
		EditText search = (EditText) equipos.findViewById(R.id.EditText01);

		// TOL finds Toluca, so name matching ignores case.
		search.setText("TOL");
		assertEquals("[Toluca]", names(list(equipos).getAdapter()));
		// 233 matches no name, only Pumas' espn_id.
		search.setText("233");
		assertEquals("[Pumas]", names(list(equipos).getAdapter()));
		assertEquals("233", tap(list(equipos), 0).getStringExtra("espn_id"));
		// A query with no match shows every team sorted by name instead of an empty list.
		search.setText("xyz");
		assertEquals("[Chivas, Pumas, Toluca]", names(list(equipos).getAdapter()));
		assertEquals("223", tap(list(equipos), 2).getStringExtra("espn_id"));
		// Shortening the query from TOL to TO is expected to bring back all three teams rather
		// than keep only Toluca.
		search.setText("TOL");
		search.setText("TO");
		assertEquals("[Chivas, Pumas, Toluca]", names(list(equipos).getAdapter()));
	}

	@Test
	public void aSearchTypedBeforeTheTeamsArriveAndATeamWithoutNameLeaveTheListWhole() {
		save("Equipos", "name", "Toluca", "espn_id", "223");
		// A team with an espn_id but no name shows as empty text and sorts before Toluca.
		save("Equipos", "espn_id", "240");
		// Only create() is run and there is no idle, so the search text is set before the teams
		// query has delivered.
		Activity equipos = Robolectric.buildActivity(EquiposActivity.class).create().get();

		((EditText) equipos.findViewById(R.id.EditText01)).setText("TOL");
		idle();

		// The early TOL filter is not applied to the rows that arrive later, and the nameless team
		// is kept, giving [, Toluca].
		assertEquals("[, Toluca]", names(list(equipos).getAdapter()));
	}

	/** The Equipos section, opened from MainActivity's drawer, with its teams loaded. */
	private static Activity equipos() {
		// Signs up only when no user is current, so a test that already signed up keeps its own
		// user.
		if (ParseUser.getCurrentUser() == null) {
			signUp("ana");
		}
		// Drawer position 3 opens the Equipos section in content_frame; idle lets its teams load
		// before hosted returns the section's activity.
		MainActivity main = start(MainActivity.class);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		idle();
		return hosted(main, R.id.content_frame);
	}

	/** Taps the action bar item shown as an icon, found by its title as content description. */
	static void clickIcon(Activity activity, String title) {
		ArrayList<View> views = new ArrayList<View>();
		// Icon items have no visible text, so they are found by content description; views.get(0)
		// throws if no view carries the title.
		activity.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		idle();
	}

	private static ListView list(Activity equipos) {
		return (ListView) equipos.findViewById(R.id.listView2);
	}

	private static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.eq_text)).getText().toString();
	}

	private static String names(ListAdapter adapter) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.eq_text)).getText().toString());
		}
		return names.toString();
	}

	/** Taps the row and gives the Intent the screen started. */
	private static Intent tap(ListView list, int position) {
		// The first nextStarted consumes any Intent started earlier, so the second returns the one
		// started by this tap.
		nextStarted();
		list.performItemClick(null, position, position);
		return nextStarted();
	}

	/** Users saved on the server with the team's channel. */
	private static int fansOf(String espnId) throws ParseException {
		// Counts server users whose channels array contains team_ plus the id, e.g. team_233 for
		// Pumas.
		return ParseUser.getQuery().whereEqualTo("channels", "team_" + espnId).find().size();
	}

}
