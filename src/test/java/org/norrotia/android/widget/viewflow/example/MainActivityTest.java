/*
 * Robolectric tests of MainActivity, the home screen. Without a signed-up user it finishes and
 * hands over to RegisterActivity. With a user, each of its ten drawer items either hosts a section
 * in content_frame or starts a separate screen. partido builds mex.1 matches for a chosen day, and
 * texts reads list rows; EquiposTest also uses texts.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Comunidad.ComunidadActivity;
import org.norrotia.android.widget.viewflow.example.Equipos.EquiposActivity;
import org.norrotia.android.widget.viewflow.example.Leagues.LeaguesSelectorActivity;
import org.norrotia.android.widget.viewflow.example.Leagues.LigasTabla;
import org.norrotia.android.widget.viewflow.example.News.News2Activity;
import org.norrotia.android.widget.viewflow.example.Partidos.PartidoActivity;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Test
	public void withoutUserTheLauncherOpensRegistration() {
		MainActivity main = start(MainActivity.class);

		// Without a user the launcher finishes, and the next started Intent targets
		// RegisterActivity.
		assertTrue(main.isFinishing());
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withUserTheDrawerLeadsToEverySection() {
		signUp("ana");
		// Liga MX is marked available, and the match list is expected to group the mex.1 matches
		// under it.
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		partido("Toluca", "Pumas", 0);
		partido("Chivas", "America", 1);

		MainActivity main = start(MainActivity.class);

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(10, drawer.getAdapter().getCount());
		assertEquals("Favoritos", ((TextView) row(drawer, 0).findViewById(R.id.tt)).getText().toString());
		assertEquals(R.drawable.favoritos, shadowOf(((ImageView) row(drawer, 0).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_copa, shadowOf(((ImageView) row(drawer, 4).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		PartidoActivity partidos = (PartidoActivity) hosted(main, R.id.content_frame);
		// The first hosted section is PartidoActivity, which shows today's match under its league
		// header, followed by an Otros row.
		assertEquals("[Liga MX, Toluca, Otros]", texts(partidos.getListAdapter()));

		// the day buttons reach PartidoActivity's filter
		clickMenu(main, "Mañana");
		// After Mañana, only tomorrow's match, whose local team is Chivas, is listed.
		assertEquals("[Liga MX, Chivas, Otros]", texts(partidos.getListAdapter()));

		// Indexed by drawer position; slot 0 is null because that position starts a screen, and
		// the loop starts at 2 because position 1's PartidoActivity is already hosted.
		Class<?>[] secciones = { null, PartidoActivity.class, ComunidadActivity.class, EquiposActivity.class, LigasTabla.class, News2Activity.class };
		for (int i = 2; i < secciones.length; i++) {
			drawer.performItemClick(null, i, i);
			idle();
			assertEquals(secciones[i], hosted(main, R.id.content_frame).getClass());
		}
		// Also indexed by drawer position: positions 0 and 6 to 9 start activities, and the null
		// slots are hosted sections.
		Class<?>[] pantallas = { ProfileActivity.class, null, null, null, null, null, NuestasQuinielas.class, QuinielaAmigos.class, CrearQuiniela.class, HistorialActivity.class };
		// Consumes any Intent already started, so each click's nextStarted returns that click's
		// Intent.
		nextStarted();
		for (int i : new int[] { 0, 6, 7, 8, 9 }) {
			drawer.performItemClick(null, i, i);
			assertEquals(pantallas[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void theLigasButtonOpensTheLeagueFilter() {
		signUp("ana");
		MainActivity main = start(MainActivity.class);
		// Drops the Intent started during startup, so the assertion sees the one from Ligas.
		nextStarted();

		clickMenu(main, "Ligas");

		assertEquals(LeaguesSelectorActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** A match of the league mex.1 today (days 0) or tomorrow (days 1). */
	static ParseObject partido(String local, String visitante, int days) {
		// The date field holds today's or tomorrow's time formatted in the default zone, while
		// fecha is the current time; espn_id joins the team names, e.g. TolucaPumas.
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DATE, days);
		return save("Partido", "espn_id", local + visitante, "league", "mex.1", "teamB", local, "teamA", visitante,
				"status", "TW", "fecha", new Date(), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dia.getTime()));
	}

	static android.view.View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The headers' leagues and the matches' local teams, as the list shows them. */
	static String texts(ListAdapter adapter) {
		StringBuilder texts = new StringBuilder("[");
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, null);
			// Header and match rows use different text views, so the row's textView1 is read when
			// it has one, and txtTitle otherwise.
			TextView text = (TextView) (row.findViewById(R.id.textView1) != null ? row.findViewById(R.id.textView1) : row.findViewById(R.id.txtTitle));
			texts.append(i > 0 ? ", " : "").append(text.getText());
		}
		return texts.append("]").toString();
	}

}
