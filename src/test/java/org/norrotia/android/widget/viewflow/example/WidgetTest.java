/*
 * Tests for the home-screen widget. Adding a widget through Robolectric's AppWidgetManager shadow
 * makes MyWidgetProvider start UpdateWidgetService with that widget's id. The service then fills
 * the widget's views from the stored partido objects. actualizar runs this path, checks the
 * service Intent along the way and returns the widget's view. The last test skips the provider and
 * calls onStartCommand with a null Intent.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.partido;
import static org.norrotia.android.widget.viewflow.example.PartidoActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Services.UpdateWidgetService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestSupport {

	@Test
	public void anAddedWidgetShowsAMatchOfTheDay() throws ParseException {
		ParseObject partido = partido("mex.1", "Toluca", "Pumas", 0);
		// The assertions show that teamB_score fills R.id.score and teamA_score fills R.id.score2.
		partido.put("teamB_score", 2);
		partido.put("teamA_score", 1);
		// The date is today as yyyy-MM-dd. The widget is expected to show substring(5), which is
		// the "MM-dd" after the year and its dash, plus " 17:00" without the seconds.
		String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		partido.put("date", hoy + " 17:00:00");
		partido.save();

		View widget = actualizar();

		assertEquals("Toluca", text(widget, R.id.txtTitle));
		assertEquals("Pumas", text(widget, R.id.txtTitle2));
		assertEquals("2", text(widget, R.id.score));
		assertEquals("1", text(widget, R.id.score2));
		assertEquals(hoy.substring(5) + " 17:00", text(widget, R.id.time));
	}

	@Test
	public void withoutAMatchAroundNowTheWidgetKeepsItsContent() throws ParseException {
		ParseObject viejo = partido("mex.1", "Toluca", "Pumas", -2);
		// 2 * 24 * 3600 * 1000 = 172800000 ms, which puts the match's "fecha" two days in the
		// past.
		viejo.put("fecha", new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		viejo.save();

		View widget = actualizar();

		// With no match near the current time, the views keep the layout's empty text.
		assertEquals("", text(widget, R.id.txtTitle));
		assertEquals("", text(widget, R.id.time));
	}

	@Test
	public void aServiceRestartedWithNoIntentFillsEveryWidget() {
		partido("mex.1", "Toluca", "Pumas", 0);
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);

		// A null Intent carries no widget ids, so the service has to find the widget created above
		// on its own.
		Robolectric.buildService(UpdateWidgetService.class).create().get().onStartCommand(null, 0, 1);
		idle();

		assertEquals("Toluca", text(shadowOf(manager).getViewFor(id), R.id.txtTitle));
	}

	/** Adds a widget: the provider starts the service with the widget's id, which fills it in. */
	private static View actualizar() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateWidgetService.class.getName(), servicio.getComponent().getClassName());
		// The provider passes exactly the new widget's id in EXTRA_APPWIDGET_IDS.
		assertArrayEquals(new int[] { id }, servicio.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		// The service is built with the provider's Intent, so onStartCommand receives it, with
		// flags 0 and startId 1.
		Robolectric.buildService(UpdateWidgetService.class, servicio).create().startCommand(0, 1);
		idle();
		return shadowOf(manager).getViewFor(id);
	}

}
