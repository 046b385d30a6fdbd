/*
 * Lists Parse "Liga" rows with LigaSingleAdapter, leaving out any whose espn_id appears in the
 * installation's "avoid_ligas" list. Tapping a row opens SingleLigaActivity with that row's
 * espn_id. Loading runs in onResume, so every return to this screen reads the installation again
 * and runs a new query. That way a list saved by LeaguesSelectorActivity takes effect here.
 */
package org.norrotia.android.widget.viewflow.example.Leagues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Leagues.LigaSingleAdapter.LigaSingleAdapter;
import org.norrotia.android.widget.viewflow.example.Liga.SingleLigaActivity;
import org.norrotia.android.widget.viewflow.example.R;

public class LigasTabla extends SherlockActivity {
	
	/**
	 * Filled by each load; the click listener indexes it by list position.
	 */
	ParseObject[] league_data;
	ParseObject[] league_data_search;
	private ListView listView2;
	public List<String> avoid_ligas;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_leagues);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The load runs here rather than in onCreate, so changes to the saved list show up when
    	// the user comes back.
    	init(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init (ParseQuery.CachePolicy policy){
    	
    	ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// A missing key gives an empty list, so the filter below leaves out nothing and every
		// league is listed.
		if (installation.get("avoid_ligas") != null) {
			avoid_ligas = installation.getList("avoid_ligas");
		} else {
			avoid_ligas = new ArrayList<String>();
		}
    	
    	// Leagues the user chose to hide are left out
    	ParseQuery query = new ParseQuery("Liga");
    	query.setCachePolicy(policy);
    	// Example: with avoid_ligas holding "a" and "b", rows whose espn_id is "a" or "b" are not
    	// returned.
    	query.whereNotContainedIn("espn_id", avoid_ligas);
    	
        // One page only, so at most 1000 leagues are shown.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> ligas,
                    ParseException e) {
                
                if (e == null) {
                	// The progress bar is hidden on both success and failure, so it never stays up
                	// after the query returns.
                	findViewById(R.id.cargandobar_list2).setVisibility(View.GONE);
                	league_data = ligas.toArray(new ParseObject[ligas.size()]);
                	league_data_search = league_data;
                	
                	LigaSingleAdapter adapter2 = new LigaSingleAdapter(LigasTabla.this, R.layout.list_row_liga_imagen,
	            			league_data);
                	
                	listView2 = (ListView) findViewById(R.id.listView2);
                	listView2.setAdapter(adapter2);
                	listView2.setClickable(true);
                	// The adapter and this listener use the same league_data array, so a tapped
                	// position gives that row's espn_id.
                	listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    					@Override
    					public void onItemClick(
    							AdapterView<?> parent,
    							View view,
    							int position,
    							long id) {
    						Intent in = new Intent(LigasTabla.this,SingleLigaActivity.class);
							in.putExtra("espn_id", league_data[position].getString("espn_id"));
							startActivity(in);
    					}
                      });
                } else {
                	findViewById(R.id.cargandobar_list2).setVisibility(View.GONE);
                	Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
    }


}
