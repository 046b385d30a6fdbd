/*
 * History screen that lists the periods of the user's pools together with the user's submissions
 * for them. cargarHistorial reads the ids in the user's "Quinielas" array and fetches the Periodo
 * objects with those object ids, in Index order. It then runs one Submission query per period for
 * the current user and collects every result in the puntos field. onPostExecute hands both lists
 * to HistorialAdapter.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.HistorialAdapter;
import org.json.JSONArray;
import org.json.JSONException;

public class HistorialActivity extends SherlockActivity {

    ProgressDialog dialog;
    List<ParseObject> quinielas_data;
    /**
     * All of the user's submissions across the loaded periods, in period order. It is filled in
     * doInBackground before onPostExecute reads it.
     */
    List<ParseObject> puntos;
    ListView historia_lista;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historial_layout);
        // The task's argument is ignored; the activity is reached through the enclosing instance.
        new cargarHistorial().execute(HistorialActivity.this);
    }

    private class cargarHistorial extends AsyncTask<Object, Float, List<ParseObject>> {

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(HistorialActivity.this, "", "Loading. Please wait...", true);
        }

        @Override
        protected List<ParseObject> doInBackground(Object... params) {
        	Log.d("CopaliveLog","Entro");
        	ParseUser user = ParseUser.getCurrentUser();
            JSONArray quinielas;
            // A user without the array is treated as having no pools. For example, a new account
            // yields zero ids and no submission queries.
            if ( user.getJSONArray("Quinielas") != null ){
                quinielas = user.getJSONArray("Quinielas");
            }else{
                quinielas = new JSONArray();
            }
            //Crear query de periodos que contengan los Id de las quinielas del usuario
            List<String> quinielas_ids = new ArrayList<String>();
            for (int i = 0; i < quinielas.length(); i++) {
                try {
                    // An entry that cannot be read is logged and skipped, and the remaining ids
                    // are kept.
                    quinielas_ids.add ( quinielas.getString(i) );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("CopaliveLog", String.valueOf(quinielas_ids.size()));
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Periodo");
            // The ids from the user's "Quinielas" array are matched against Periodo object ids.
            query.whereContainedIn("objectId", quinielas_ids);
            query.orderByAscending("Index");
           	// If the find fails, the user is told and the list is left empty.
           	try {
			quinielas_data = query.find();
            } catch (final ParseException e) {
                e.printStackTrace();
                quinielas_data = new ArrayList<ParseObject>();
                // A Toast must be shown from the UI thread, so it is posted there from this
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
           	// The submissions of every period are gathered for the adapter.
           	puntos = new ArrayList<ParseObject>();
           	// One network round trip per period: four periods mean four more queries after the
           	// first.
           	for ( int x=0; x< quinielas_data.size(); x++ ){
           		ParseQuery<ParseObject> subs = new ParseQuery<ParseObject>("Submission");
            	// Matches on raw object id strings, not pointers, for both the period and the
            	// user.
            	subs.whereEqualTo ( "Periodo" , quinielas_data.get(x).getObjectId() );
            	subs.whereEqualTo ( "User" , ParseUser.getCurrentUser().getObjectId() );
            	try {
    				// A failed query loses only that period's submissions; the other periods are
    				// still added.
    				puntos.addAll(subs.find());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
           	}
            // This list arrives in onPostExecute as periodos, while puntos travels through the
            // field.
            return quinielas_data;
            }



        @Override
        protected void onPostExecute ( List<ParseObject> periodos ) {
            dialog.dismiss();
            // The list is looked up here, after loading. It lives in historial_layout, which
            // onCreate set.
            historia_lista = ( ListView ) findViewById(R.id.historial_lista1);
            HistorialAdapter adapter = new HistorialAdapter( HistorialActivity.this, R.layout.listview_periodo_row, periodos , puntos);
            historia_lista.setAdapter(adapter);
       }
       }
    }
