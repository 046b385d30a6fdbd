package org.norrotia.android.widget.viewflow.example.Models;

/**
 * Plain league record with public fields; the empty constructor leaves both null.
 */
public class Liga{
	
  
	/**
	 * Id de la liga
	 */
	public String espn_id;
	/**
	 * Nombre de la liga
	 */
	public String name;
	
	
    public Liga(){
    	
    }
    public Liga(String espn_id, String name){
        this.espn_id = espn_id;
        this.name = name;
    }

}
