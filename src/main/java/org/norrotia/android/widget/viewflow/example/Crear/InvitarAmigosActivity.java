package org.norrotia.android.widget.viewflow.example.Crear;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.R;

/**
 * Screen for finding users to invite, by searching usernames.
 */
public class InvitarAmigosActivity extends SherlockActivity{
	EditText ed;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invitar_amigos);
		ed=(EditText) findViewById(R.id.EditText02);
		ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

	        	// Search users whose username contains the typed text
	        	// Parse keeps its users in the class "_User"
	        	ParseQuery query2 = ParseUser.getQuery();
	        		// Substring match on the trimmed text; empty input matches every username.
	        		query2.whereContains("username", ed.getText().toString().trim());
	        		
	        	query2.findInBackground(new FindCallback() {
	        	    @Override
	        	    public void done(List users, ParseException e) {
	        	        // Errors are ignored; only the result count is logged.
	        	        if (e == null) {
	        	            // Retrieved the objects
	        	            Log.d("sad", users.size()+"");
	        	        } 
	        	    }
	        	});
	        	

	           
	            // Returning true consumes the action so the keyboard's default handling does not
	            // run.
	            return true;
	        }
	    });
		
	}
}
