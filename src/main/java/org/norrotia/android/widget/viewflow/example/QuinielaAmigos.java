/*
 * Lists available pools that do not have the fixed owner and that list the current user's id in
 * "participantes". It reuses the quinielas_coplalive layout and NuestasQuinielas.mostrarQuinielas.
 * The query runs in the background, and the list is filled only on success.
 */
package org.norrotia.android.widget.viewflow.example;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * Lists the available pools the current user takes part in that are not owned by "copalive";
 * tapping one opens it.
 */
public class QuinielaAmigos extends SherlockActivity {
	ParseObject[] quinielas_data;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getObjectId is called on this user, so a user is expected to be signed in.
        ParseUser usuario = ParseUser.getCurrentUser();
        setContentView(R.layout.quinielas_coplalive);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Quinielas");
        query.whereNotEqualTo("owner", "copalive");
        query.whereContains("participantes", usuario.getObjectId() );
        query.whereEqualTo("Available", true );
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> quiniela, ParseException e) {
                if (e == null) {
                    // Same helper and layout as NuestasQuinielas, so row taps open
                    // SingleQuinielaActiviy in the same way.
                    quinielas_data = NuestasQuinielas.mostrarQuinielas(QuinielaAmigos.this, quiniela);
                }
            }
        });
     
    }

}
