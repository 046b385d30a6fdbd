/*
 * Plain holder pairing a team's ESPN identifier with its display name, settable through either
 * constructor.
 */
package org.norrotia.android.widget.viewflow.example.Models;

public class Equipo{
	
  
	/**
	 * Id del equipo
	 */
	public String espn_id;
	/**
	 * Nombre del equipo
	 */
	public String name;
	
	
    public Equipo(){
    	
    }
    public Equipo(String espn_id, String name){
        this.espn_id = espn_id;
        this.name = name;
    }

}
