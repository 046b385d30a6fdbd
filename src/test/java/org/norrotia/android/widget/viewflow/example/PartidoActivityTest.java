/*
 * Robolectric tests of the matches list that MainActivity hosts in its content frame. The tests
 * store Liga and Partido records, start the screen, and compare the adapter's rows as one string
 * in which league headers, "Otros" and match rows appear in sequence. They cover the day and
 * favourites buttons, the reload after the league filter is saved, the row's score, time and
 * colour, and offline errors. The static helpers partido, clickIcon, hoyALas, partidos and text
 * are also imported by the match-screen tests, so changing their signatures or the fields partido
 * writes affects that file too.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.norrotia.android.widget.viewflow.example.MainActivityTest.texts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Leagues.LeaguesSelectorActivity;
import org.norrotia.android.widget.viewflow.example.Partidos.PartidoActivity;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartidoActivityTest extends AppTestSupport {

	@Test
	public void thePartidosSectionListsTheMatchesInTheWindowAndOpensOne() throws ParseException {
		signUp("ana");
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		// The installation's avoid_ligas names eng.1, and Arsenal is missing from the expected
		// rows, so matches of leagues in that list are dropped.
		ParseInstallation.getCurrentInstallation().put("avoid_ligas", Arrays.asList("eng.1"));
		ParseObject toluca = partido("mex.1", "Toluca", "Pumas", 0);
		toluca.put("teamB_score", 2);
		toluca.put("teamA_score", 1);
		toluca.put("status", "ST");
		toluca.put("fecha", hoyALas(12, 30));
		toluca.save();
		partido("eng.1", "Arsenal", "Chelsea", 0);
		partido("bra.1", "Santos", "Gremio", 0);
		ParseObject viejo = partido("mex.1", "Leon", "Atlas", 0);
		// Dated three days back with the activity's own HOUR constant, so Leon falls outside the
		// listed window and never shows.
		viejo.put("fecha", new Date(System.currentTimeMillis() - 3 * 24 * PartidoActivity.HOUR));
		viejo.save();

		PartidoActivity partidos = partidos(start(MainActivity.class));

		// Liga MX is available, so it heads Toluca; bra.1 has no Liga record, so Santos lands
		// under Otros.
		assertEquals("[Liga MX, Toluca, Otros, Santos]", texts(partidos.getListAdapter()));
		// Position 1 is the Toluca row, right after the Liga MX header.
		View fila = partidos.getListAdapter().getView(1, null, null);
		assertEquals("Pumas", text(fila, R.id.txtTitle2));
		// score shows teamB_score and score2 shows teamA_score, which matches teamB being the
		// first-named, local team.
		assertEquals("2", text(fila, R.id.score));
		assertEquals("1", text(fila, R.id.score2));
		assertEquals("17:30", text(fila, R.id.time));
		// A match whose status is ST gets this background colour on color_in.
		assertEquals(0xFF147B00, ((ColorDrawable) fila.findViewById(R.id.color_in).getBackground()).getColor());
		// the row of a match not started yet, reused for a live one
		View reciclada = partidos.getListAdapter().getView(1, partidos.getListAdapter().getView(3, null, null), null);
		// The convertView of the not-yet-started Santos row is reused for the live match, so the
		// adapter must set color_in visible again and not keep the recycled state.
		assertEquals(View.VISIBLE, reciclada.findViewById(R.id.color_in).getVisibility());

		// The click on row 1 must start PartidoTabs with that row's data; local is teamB and
		// visitante is teamA, as partido() stores them.
		partidos.getListView().performItemClick(null, 1, 1);
		Intent abre = nextStarted();
		assertEquals(PartidoTabs.class.getName(), abre.getComponent().getClassName());
		assertEquals(toluca.getObjectId(), abre.getStringExtra("objectId"));
		assertEquals("Toluca", abre.getStringExtra("local"));
		assertEquals("Pumas", abre.getStringExtra("visitante"));
		assertEquals("2", abre.getStringExtra("score_local"));
		assertEquals("17:30", abre.getStringExtra("time"));
	}

	@Test
	public void matchesGroupUnderTheirAvailableLeagueAndTheRestUnderOtros() {
		signUp("ana");
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		save("Liga", "espn_id", "esp.1", "display", "La Liga", "available", true);
		save("Liga", "espn_id", "ita.1", "display", "Serie A", "available", false);
		partido("mex.1", "Toluca", "Pumas", 0);
		partido("ita.1", "Roma", "Lazio", 0);
		partido("esp.1", "Betis", "Sevilla", 0);
		partido("mex.1", "Chivas", "America", 0);
		// A match with a null league must not break the grouping; it lands under Otros.
		partido(null, "Boca", "River", 0);

		PartidoActivity partidos = partidos(start(MainActivity.class));

		// ita.1 exists but is unavailable, so Roma joins Boca under Otros; within a group matches
		// keep their save order, Toluca before Chivas.
		assertEquals("[Liga MX, Toluca, Chivas, La Liga, Betis, Otros, Roma, Boca]", texts(partidos.getListAdapter()));
	}

	@Test
	public void theDayButtonsShowTodayTomorrowAndYesterday() throws ParseException {
		signUp("ana");
		// Only the "date" string moves with the days argument, since partido() sets fecha to now
		// for every match.
		partido("mex.1", "Hoy", "A", 0);
		partido("mex.1", "Manana", "B", 1);
		partido("mex.1", "Ayer", "C", -1);
		partido("mex.1", "Anteayer", "D", -2);
		// late tomorrow, later in the day than now
		ParseObject tarde = partido("mex.1", "Tarde", "E", 1);
		// hoyALas gives today at 23:59, and adding one day makes it tomorrow at 23:59; Tarde must
		// still count as tomorrow, so the Mañana range has to cover the whole of that day.
		Calendar manana = Calendar.getInstance();
		manana.setTime(hoyALas(23, 59));
		manana.add(Calendar.DATE, 1);
		tarde.put("fecha", manana.getTime());
		tarde.save();

		MainActivity main = start(MainActivity.class);
		PartidoActivity partidos = partidos(main);
		// No Liga is saved, so every match sits under Otros; Anteayer, two days back, is shown by
		// none of the buttons.
		assertEquals("[Otros, Hoy]", texts(partidos.getListAdapter()));

		// Each button reloads the adapter of the same PartidoActivity instance, so the reference
		// held here sees the new rows.
		clickMenu(main, "Mañana");
		assertEquals("[Otros, Manana, Tarde]", texts(partidos.getListAdapter()));
		clickMenu(main, "Ayer");
		assertEquals("[Otros, Ayer]", texts(partidos.getListAdapter()));
		clickMenu(main, "Hoy");
		assertEquals("[Otros, Hoy]", texts(partidos.getListAdapter()));
	}

	@Test
	public void theFavouritesButtonKeepsTheMatchesThisDeviceFollows() {
		signUp("ana");
		partido("mex.1", "Toluca", "Pumas", 0);
		ParseObject chivas = partido("mex.1", "Chivas", "America", 1);
		partido("mex.1", "Leon", "Atlas", 0);
		// The channel is game_ plus the match's espn_id, ChivasAmerica as partido() builds it;
		// Favoritos keeps only that match, even though it is tomorrow's.
		PushService.subscribe(RuntimeEnvironment.getApplication(), "game_" + chivas.getString("espn_id"), PartidoTabs.class);

		MainActivity main = start(MainActivity.class);
		clickIcon(main, "Favoritos");

		assertEquals("[Otros, Chivas]", texts(partidos(main).getListAdapter()));
	}

	@Test
	public void withNoNetworkFavouritesWaitsForTheMatchesAndAFailedLeagueQueryIsShown() {
		signUp("ana");
		partido("mex.1", "Toluca", "Pumas", 0);
		offline(true);
		// No assertion follows this tap: the screen must simply not fail while the network is
		// down.
		clickIcon(start(MainActivity.class), "Favoritos");

		offline(false);
		PartidoActivity partidos = start(PartidoActivity.class);
		// A fresh PartidoActivity receives the "refesh" broadcast, and running exactly one
		// main-looper task lets the matches query return before the network drops.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refesh"));
		shadowOf(Looper.getMainLooper()).runOneTask();
		// the matches came, then the network drops before the leagues are asked for
		offline(true);
		idle();
		// The failed league query must still hide the cargandobar_list1 spinner and toast the
		// error text.
		assertEquals(View.GONE, partidos.findViewById(R.id.cargandobar_list1).getVisibility());
		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingTheLeagueFilterReloadsTheList() {
		signUp("ana");
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		partido("mex.1", "Toluca", "Pumas", 0);
		partido("bra.1", "Santos", "Gremio", 0);
		MainActivity main = start(MainActivity.class);
		PartidoActivity partidos = partidos(main);
		assertEquals("[Liga MX, Toluca, Otros, Santos]", texts(partidos.getListAdapter()));

		LeaguesSelectorActivity ligas = start(LeaguesSelectorActivity.class);
		ListView lista = (ListView) ligas.findViewById(R.id.listView2);
		// Toggling the first selector row, Liga MX, off and tapping Listo must reload the list
		// already on screen, leaving only Otros and Santos.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.toggleButton).performClick();
		clickIcon(ligas, "Listo");

		assertEquals("[Otros, Santos]", texts(partidos.getListAdapter()));
	}

	/** A match saved with fecha now and the "date" string days from today. */
	static ParseObject partido(String liga, String local, String visitante, int days) {
		Calendar dia = Calendar.getInstance();
		// A negative days value gives past dates, and Calendar rolls the month and year over as
		// needed.
		dia.add(Calendar.DATE, days);
		// teamB is the local side and teamA the visitor; espn_id is local plus visitante, which
		// the game_ channels in other tests rely on, and the team espn ids are the lower-cased
		// names.
		return save("Partido", "espn_id", local + visitante, "league", liga, "teamB", local, "teamA", visitante,
				"teamB_espn", local.toLowerCase(), "teamA_espn", visitante.toLowerCase(), "status", "TW",
				"fecha", new Date(), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dia.getTime()));
	}

	/** Taps the action bar item shown as an icon, found by its title as content description. */
	static void clickIcon(Activity activity, String title) {
		ArrayList<View> views = new ArrayList<View>();
		// The match is made on content description, so the item must be shown as an icon; get(0)
		// throws when nothing matches, and the test fails.
		activity.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		idle();
	}

	/**
	 * Sets today's hour and minute; the seconds and milliseconds keep their current values.
	 */
	static Date hoyALas(int hora, int minuto) {
		Calendar dia = Calendar.getInstance();
		dia.set(Calendar.HOUR_OF_DAY, hora);
		dia.set(Calendar.MINUTE, minuto);
		return dia.getTime();
	}

	static PartidoActivity partidos(MainActivity main) {
		// Whatever MainActivity shows in content_frame, cast to PartidoActivity; another section
		// there throws ClassCastException.
		return (PartidoActivity) hosted(main, R.id.content_frame);
	}

	static String text(View view, int id) {
		// Throws when the id is absent from the view or is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

}
