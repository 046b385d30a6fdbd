/*
 * Plain JUnit tests of the Partido and Quiniela models, which read a date text given in Mexico
 * City time and keep a display time in the device's zone and locale. The tests change the JVM-wide
 * default zone and locale. restoreDevice puts back the values captured when the test instance was
 * built, so later tests are not affected.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.norrotia.android.widget.viewflow.example.Models.Partido;
import org.norrotia.android.widget.viewflow.example.Models.Quiniela;

public class ModelsTest {

	private final TimeZone zone = TimeZone.getDefault();
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreDevice() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	@Test
	public void matchAndPoolShowAMexicoCityTimeInTheDevicesZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Locale.setDefault(Locale.US);

		// After the first argument come the local espn id, local name, the two scores, visitor
		// name, visitor espn id, date text and league; Quiniela takes the same without the league.
		Partido partido = new Partido("1", "22", "Toluca", "1", "0", "Pumas", "33", "2014-06-12 11:30:00", "mex.1");
		Quiniela quiniela = new Quiniela("1", "22", "Toluca", "1", "0", "Pumas", "33", "2014-06-12 11:30:00");

		// 11:30 in Mexico City (UTC-5 in June) is 16:30 UTC, 01:30 of the next day in Tokyo
		assertEquals(1402590600000L, partido.fecha.getTime());
		assertEquals("June 13, 2014 01:30", partido.time);
		assertEquals("June 13, 2014 01:30", quiniela.time);
	}

	@Test
	public void aMatchKeepsItsSidesReadsAndShowsA24HourClockAndKeepsATimeItCannotRead() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
		Locale.setDefault(Locale.US);

		// 12:30 in Mexico City in June is 17:30 UTC, one hour after the first test's 16:30 UTC,
		// which gives 1402594200000.
		Partido partido = new Partido("1", "22", "Toluca", "2", "0", "Pumas", "33", "2014-06-12 12:30:00", "mex.1");
		assertEquals("22 Toluca 2 - 0 Pumas 33", partido.local_espn + " " + partido.local + " " + partido.score_local
				+ " - " + partido.score_visitante + " " + partido.visitante + " " + partido.visitante_espn);
		// noon, not half past midnight
		assertEquals(1402594200000L, partido.fecha.getTime());
		assertEquals("June 12, 2014 17:45", new Partido("1", "22", "Toluca", "2", "0", "Pumas", "33", "2014-06-12 17:45:00", "mex.1").time);
		// A date text that does not parse is kept unchanged as the time.
		assertEquals("pronto", new Partido("1", "22", "Toluca", "2", "0", "Pumas", "33", "pronto", "mex.1").time);
	}

	@Test
	public void poolKeepsItsTeamsAnEveningTimeAndATimeItCannotRead() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
		Locale.setDefault(Locale.US);

		Quiniela quiniela = new Quiniela("1", "22", "Toluca", "1", "0", "Pumas", "33", "2014-06-12 19:30:00");

		assertEquals("Toluca 22 Pumas 33", quiniela.local + " " + quiniela.local_espn + " " + quiniela.visitante + " " + quiniela.visitante_espn);
		assertEquals("June 12, 2014 19:30", quiniela.time);
		assertEquals("por definir", new Quiniela("1", "22", "Toluca", "1", "0", "Pumas", "33", "por definir").time);
	}

}
