/*
 * Lists every row of the Parse "Liga" class (up to 1000) with LigaAdapter and offers one
 * action-bar action, "Listo". Choosing an action stores avoid_ligas on the current Parse
 * installation when it is set, shows a progress dialog during the save, and then broadcasts and
 * closes. When avoid_ligas is null, the action just closes the screen. LigasTabla reads that same
 * installation key.
 */
package org.norrotia.android.widget.viewflow.example.Leagues;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.LigaAdapter;
import org.norrotia.android.widget.viewflow.example.R;

public class LeaguesSelectorActivity extends SherlockActivity {
	
	/**
	 * Holds the loaded leagues; league_data_search points to the same array.
	 */
	ParseObject[] league_data;
	ParseObject[] league_data_search;
	private ListView listView2;
	private ProgressDialog progressDialog;
	/**
	 * Saved under the installation key "avoid_ligas". LigasTabla reads that key and leaves out
	 * leagues whose espn_id is in the list.
	 */
	public List<String> avoid_ligas;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_leagues);
        // With CACHE_ELSE_NETWORK, a cached result for the query is used when there is one, and
        // the network is asked otherwise.
        init(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init (ParseQuery.CachePolicy policy){
    	
    	ParseQuery query = new ParseQuery("Liga");
    	query.setCachePolicy(policy);
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> ligas,
                    ParseException e) {
                
                if (e == null) {
                	// The progress bar is hidden only on this success path.
                	findViewById(R.id.cargandobar_list2).setVisibility(View.GONE);
                	league_data = ligas.toArray(new ParseObject[ligas.size()]);
                	league_data_search = league_data;
                	
                	// One adapter is built per load, over the whole league_data array.
                	LigaAdapter adapter2 = new LigaAdapter(LeaguesSelectorActivity.this, R.layout.listview_liga_row,
	            			league_data);
                	
                	listView2 = (ListView) findViewById(R.id.listView2);
                	listView2.setAdapter(adapter2);
                	listView2.setClickable(true);
                }
            }
        });
        
    }
	
	 @Override
	    public boolean onCreateOptionsMenu(final Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        // The menu has a single item, always shown as an action.
	        final MenuItem menu1 = menu.add("Listo").setIcon(R.drawable.ic_action_done);
	        menu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        
	        return true;
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(final MenuItem item) {
		 // The method does not check which item was chosen, so any selection takes this path.
		 final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		 if (avoid_ligas != null) {
			installation.put("avoid_ligas", avoid_ligas);
			// The dialog is cancelled in the save callback before the result is checked, so it
			// closes on failure too.
			progressDialog = ProgressDialog.show(this, "", "Cargando...");
			installation.saveInBackground(new SaveCallback(){

				@Override
				public void done(ParseException e) {
					// Once saved, a "refesh" broadcast is sent and the screen closes, so listeners
					// must match that exact action string; a failed save is shown and the screen
					// stays.
					progressDialog.cancel();
					if (e == null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("refesh");
						sendBroadcast(broadcastIntent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
				
			});
		 } else {
			 // With no list set, nothing is saved or broadcast, and the screen closes at once.
			 finish();
		 }
		 
		 // Returning true marks the selection as handled.
		 return true;
	 }
}
