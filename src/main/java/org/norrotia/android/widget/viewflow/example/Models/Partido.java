package org.norrotia.android.widget.viewflow.example.Models;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Match record whose text time is made for display and whose parsed instant is kept in fecha.
 */
public class Partido implements Serializable{
  
	/**
	 * Id del partido
	 */
	public String espn_id;
	/**
	 * Nombre del equipo visitante
	 */
	public String visitante;
	/**
	 * id equipo visitante
	 */
	public String visitante_espn;
	/**
	 * nombre del equipo local
	 */
	public String local;
	/**
	 * id equipo local
	 */
	public String local_espn;
	/**
	 * Marcador el visitante
	 */
	public String score_visitante;
	/**
	 * Marcador el local
	 */
	public String score_local;
	/**
	 * Nombre de la liga al que pertenece el partido
	 */
	public String league;
	/**
	 * Date del partido
	 */
	public String time;
	/**
	 * Fecha del partido
	 */
	public Date fecha;
	
    public Partido(){
    	
    }
    public Partido(String espn_id, String local_espn, String local, String score_local, String score_visitante, String visitante, String visitante_espn, String time, String league){
        this.espn_id = espn_id;
        this.visitante_espn = visitante_espn;
        this.visitante = visitante;
        this.local = local;
        this.local_espn = local_espn;
        this.score_visitante = score_visitante;
        this.score_local = score_local;
        this.league = league;
        //Formateo de fecha 
		DateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
		try {
			Date pubDate = df.parse(time);
			// fecha keeps the parsed instant, so later comparisons need not reparse the display
			// text.
			this.fecha = pubDate;
			// The month name is spelled out in the device's default locale.
			SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			// The display text is rendered in the device's own time zone, so it can differ from
			// the source hour.
			postFormater.setTimeZone(tz);
			String newDateStr = postFormater.format(pubDate);
			this.time = newDateStr;
	    } catch (ParseException e) {
	    	//TODO: Agregar seguimiento
	    	this.time = time;
	    }
    }

}
