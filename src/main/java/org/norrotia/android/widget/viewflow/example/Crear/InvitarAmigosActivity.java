package org.norrotia.android.widget.viewflow.example.Crear;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.Profile.AmigosAdapter.AmigosAdapter;
import org.norrotia.android.widget.viewflow.example.R;

/**
 * Screen for finding users to invite, by searching usernames; the user picked is handed back
 * to the caller.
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
	        	        // Errors are ignored; the users found are listed, and tapping one returns
	        	        // its object id to the caller under "returnedData".
	        	        if (e == null) {
	        	            // Retrieved the objects
	        	            Log.d("sad", users.size()+"");
	        	            final ParseUser[] gente = (ParseUser[]) users.toArray(new ParseUser[users.size()]);
	        	            ListView lista = (ListView) findViewById(R.id.listViewgente);
	        	            lista.setAdapter(new AmigosAdapter(InvitarAmigosActivity.this, R.layout.equipossincheck, gente));
	        	            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	                @Override
	        	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	                    intent = new Intent();
	        	                    intent.putExtra("returnedData", gente[position].getObjectId());
	        	                    setResult(RESULT_OK, intent);
	        	                    finish();
	        	                }
	        	            });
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
