package org.norrotia.android.widget.viewflow.example;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Queries the available pools owned by "copalive"; the callback ignores the results.
 */
public class NuestasQuinielas extends SherlockActivity {
	ParseObject[] quinielas_data;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quinielas_coplalive);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Quinielas");
        // The owner here is the literal string "copalive", the same value QuinielaAmigos excludes.
        query.whereEqualTo("owner", "copalive");
        query.whereEqualTo("Available", true );
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> quiniela, ParseException e) {
            }
        });
     
    }

}
