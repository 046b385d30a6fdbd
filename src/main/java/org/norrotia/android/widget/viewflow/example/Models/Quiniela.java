/*
 * Holds one match for a prediction pool, with both teams' ids and names, a display time and the
 * user's chosen pick. The full constructor fills the match fields and reformats the time. The pick
 * is set afterwards through setEleccion_espn.
 */
package org.norrotia.android.widget.viewflow.example.Models;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Quiniela{
  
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
	 * Date del partido
	 */
	public String time;
	/**
	 * Elección
	 */
	public String eleccion_espn;
	
    public Quiniela(){
    	
    }
    
    public void setEleccion_espn(String eleccion){
    	this.eleccion_espn = eleccion;
    }
    /**
     * Both score arguments are accepted but never stored. Only the ids, names and reformatted time
     * are kept.
     */
    public Quiniela(String espn_id, String local_espn, String local, String score_local, String score_visitante, String visitante, String visitante_espn, String time){
        this.espn_id = espn_id;
        this.local_espn = local_espn;
        this.local = local;
        this.visitante = visitante;
        this.visitante_espn = visitante_espn;
    	
        //Formateo de fecha 
		DateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The incoming text is read as Mexico City wall-clock time, so it becomes a fixed instant
		// before being shown in the device's zone.
		df.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
		try {
			// A string that doesn't match "yyyy-MM-dd HH:mm:ss" throws ParseException and falls to
			// the catch, which keeps the raw text unchanged.
			Date pubDate = df.parse(time);
			SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			postFormater.setTimeZone(tz);
			String newDateStr = postFormater.format(pubDate);
			// The result uses the full month name in the default locale plus 24-hour time, for
			// example "MMMM dd, yyyy HH:mm".
			this.time = newDateStr;
	    } catch (ParseException e) {
	    	//TODO: Agregar seguimiento
	    	this.time = time;
	    }
    }

}
