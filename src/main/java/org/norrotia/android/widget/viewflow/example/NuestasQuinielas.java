/*
 * Queries Parse in the background for available pools that have the fixed owner value. On success
 * it fills the list through mostrarQuinielas, a helper that QuinielaAmigos also calls. The array
 * backing the list is kept in quinielas_data, and on a query error the list stays empty.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.QuinielaTodasAdapter;

/**
 * Lists the available pools owned by "copalive"; tapping one opens it.
 */
public class NuestasQuinielas extends SherlockActivity {
	/**
	 * The same array the adapter and click listener index into; it stays null until the query
	 * succeeds.
	 */
	ParseObject[] quinielas_data;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quinielas_coplalive);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Quinielas");
        query.whereEqualTo("owner", "copalive");
        query.whereEqualTo("Available", true );
        // The callback runs on the main thread, which is why it can touch views directly.
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> quiniela, ParseException e) {
                if (e == null) {
                    quinielas_data = mostrarQuinielas(NuestasQuinielas.this, quiniela);
                }
            }
        });
     
    }

	/**
	 * Lists the pools in quinielas_coplalive; tapping one opens it in SingleQuinielaActiviy.
	 */
	static ParseObject[] mostrarQuinielas(final Activity activity, List<ParseObject> quiniela) {
		// Final so the click listener reads the same array the adapter shows, keeping positions
		// aligned. For example, tapping row 2 sends data[2]'s id as "quinielaid".
		final ParseObject[] data = quiniela.toArray(new ParseObject[quiniela.size()]);
		// The calling activity must already have set a layout holding listViewQuinielaCopalive.
		// Both callers use quinielas_coplalive.
		ListView lista = (ListView) activity.findViewById(R.id.listViewQuinielaCopalive);
		lista.setAdapter(new QuinielaTodasAdapter(activity, R.layout.todas_quinielas_lista, data));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, SingleQuinielaActiviy.class);
				intent.putExtra("quinielaid", data[position].getObjectId());
				activity.startActivity(intent);
			}
		});
		return data;
	}

}
