/*
 * Screen for creating a pool (Quinielas) that the user names and fills with invited friends. The
 * invite button opens InvitarAmigosActivity for a result, and each returned friend id is appended
 * to invitados. The next-step button saves a new Quinielas object whose participants are the
 * current user followed by those invitees. A progress dialog stays up until Parse answers.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;

import org.norrotia.android.widget.viewflow.example.Crear.InvitarAmigosActivity;

public class CrearQuiniela extends SherlockActivity {
	
	Button invitar;
	Button btnnextstep1;
	/**
	 * Request code for the friend picker. onActivityResult accepts a result only when it carries
	 * this code.
	 */
	static int AMIGOS = 1;
	ProgressDialog dialog;
	/**
	 * Object ids of the friends picked on the invite screen, added as participants on save.
	 */
	ArrayList<String> invitados = new ArrayList<String>();
	
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.crear_quiniela);
	        EditText editText = (EditText) findViewById(R.id.nombrequiniela);
	        editText.getText().toString();
	        invitar = (Button) findViewById(R.id.invitar);
	        invitar.setOnClickListener(new View.OnClickListener() {
	            
	            public void onClick(View v) {
	            	Intent gotoAmigos = new Intent ( CrearQuiniela.this , InvitarAmigosActivity.class );
	         		// A result is expected back, so each pick arrives through onActivityResult
	         		// rather than a return value here.
	         		startActivityForResult(gotoAmigos, AMIGOS);
	            }
	        });
	        btnnextstep1 = (Button) findViewById(R.id.btnnextstep1);
	        btnnextstep1.setOnClickListener(new View.OnClickListener() {
	            
	            public void onClick(View v) {
	            	// Shown before the object is built; only the save callback dismisses it.
	            	dialog = ProgressDialog.show(CrearQuiniela.this, "", "Loading. Please wait...", true);
	        		EditText editText = (EditText) findViewById(R.id.nombrequiniela);
	        		ParseUser usuario = ParseUser.getCurrentUser();
	        		// The name is read at click time, so edits made after the screen opened are
	        		// included.
	        		String nombre = editText.getText().toString();
	        		ParseObject quinielas = new ParseObject("Quinielas");
	        		quinielas.put("nombre", nombre);
	        		// The owner is stored as the user's object id string, not as a pointer.
	        		quinielas.put("owner", usuario.getObjectId());
	        		// New pools start available, and the pool lists in NuestasQuinielas and
	        		// QuinielaAmigos only show pools with Available set to true.
	        		quinielas.put("Available", true);
	        		// add appends to the array, so the owner comes first and the invitees follow
	        		// in pick order. For example, picking A and then B gives [owner, A, B], and a
	        		// friend picked twice appears twice.
	        		quinielas.add("participantes", usuario.getObjectId());
	        		for (String invitado : invitados) {
	        			quinielas.add("participantes", invitado);
	        		}
	        		quinielas.saveInBackground(new SaveCallback(){
	        			  @Override
	        			  public void done(ParseException e) {
	        				  // Runs on success and on failure alike; a failure is shown to the user.
	        				  dialog.dismiss();
	        				  if (e != null) {
	        				  	Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
	        				  }
	        			  }
	        			});
	            }
	        });
	        
	        
	        
	        
	        
	     
	    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
	    // Both conditions must hold, so a cancelled pick adds nothing.
	    if (resultCode == RESULT_OK && requestCode == AMIGOS ) {
	    	// Each successful return carries one id under "returnedData", which adds one invitee.
	    	String returnedData = data.getStringExtra("returnedData");
	    	invitados.add(returnedData);
	    }
	}

}
