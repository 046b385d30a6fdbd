/*
 * Loads teams from the Parse "Equipos" class in two background pages, merges and sorts them, and
 * shows them in a ListView. Tapping a row opens SingleEquipo with that row's "espn_id". A text
 * watcher rebuilds the list from equipo_data on every change to the search box, matching "name" or
 * "espn_id" case-insensitively. equipo_data is shared state: the load callbacks write it, and the
 * search and click listeners read it, so what a search covers depends on how far loading has got.
 * Appboy and EasyTracker sessions are opened in onStart and closed in onStop.
 */
package org.norrotia.android.widget.viewflow.example.Equipos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.google.analytics.tracking.android.EasyTracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.EquipoAdapter;
import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SingleEquipo.SingleEquipo;

/**
 * Lists teams from the Parse "Equipos" class, sorted by name, with a search box that narrows the
 * list once three characters are typed and shows it whole again below three.
 */
public class EquiposActivity  extends Activity {
	
	/**
	 * Null until the first page arrives, then that page alone, and finally the merged, name-sorted
	 * array of both pages.
	 */
	ParseObject[] equipo_data;
	/**
	 * Rows of the current non-empty search result; the click listener set with it indexes this
	 * array, so positions match the filtered adapter.
	 */
	ParseObject[] equipo_data_search;
	private ListView listView2;
	/**
	 * Rebuilt from scratch on every text change, so results never carry over between keystrokes.
	 */
	ArrayList<ParseObject> searchedDataList;
	private EditText searchText;
	
	/**
	 * Kept so that the second-page query, built inside the first callback, uses the same cache
	 * policy as the first.
	 */
	private ParseQuery.CachePolicy policyGlobal;
	/**
	 * Paired with onStop, so each visible period of the activity opens and closes one Appboy
	 * session and one analytics activity span.
	 */
	@Override
    public void onStart() {
        super.onStart();
        Appboy.getInstance(this).openSession(this);
        EasyTracker.getInstance(this).activityStart(this);
    }
	@Override
	public void onStop() {
	  super.onStop();
	  Appboy.getInstance(this).closeSession(this);
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_equipo);
        // The load runs in the background, so the watcher below can fire while equipo_data is
        // still null or only half loaded.
        init(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        Appboy.getInstance(this).openSession(this);
        searchText = (EditText)findViewById(R.id.EditText01);

        
        searchText.addTextChangedListener ( new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filter by name or espn_id once at least three characters are typed; shorter text
                // matches nothing, so the full list is shown. Nothing happens before the first page.
                if(equipo_data != null){
           		searchedDataList = new ArrayList<ParseObject>(); 
           		// The length test sits in the loop condition, so text of two characters or fewer
           		// adds no rows. The else-if means a row whose name matches is added once, without
           		// testing espn_id. Example: "MAD" becomes "mad" and matches a name "Real Madrid".
           		for (int i = 0; s.length() >= 3 && i < equipo_data.length; i++) {
           			if (equipo_data[i].getString("name") != null && equipo_data[i].getString("name").toLowerCase().contains(s.toString().toLowerCase())) {
						searchedDataList.add(equipo_data[i]);
					} else if (equipo_data[i].getString("espn_id") != null && equipo_data[i].getString("espn_id").toLowerCase().contains(s.toString().toLowerCase())) {
						searchedDataList.add(equipo_data[i]);
					}
				}
           		 // A search of three or more characters that matches nothing also takes the else
           		 // branch, so it shows the full list rather than an empty one.
           		 if (searchedDataList.size() > 0) {
                 equipo_data_search = searchedDataList.toArray(new ParseObject[searchedDataList.size()]);
                 
                 // Each change builds a new adapter and a new click listener; the listener must
                 // read equipo_data_search, because positions refer to the filtered rows.
                 EquipoAdapter adapter2 = new EquipoAdapter(EquiposActivity.this, R.layout.listview_equipo_row,
                			 equipo_data_search);
                 listView2 = (ListView) findViewById(R.id.listView2);
                 listView2.setAdapter(adapter2);
                 listView2.setClickable(true);
                 listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

 					@Override
 					public void onItemClick(
 							AdapterView<?> parent,
 							View view,
 							int position,
 							long id) {
 						Intent i = new Intent(EquiposActivity.this,SingleEquipo.class);
 						// Example: with two matches, tapping position 1 sends the espn_id of
 						// equipo_data_search[1], not of equipo_data[1].
 						i.putExtra("espn_id", equipo_data_search[position].getString("espn_id"));
 						startActivity(i);
 						
 					}
                 });
               
           		 }
                 else{
                  	
                  	// The full list goes back in place, so the click listener has to switch back
                  	// to indexing equipo_data.
                  	EquipoAdapter adapter2 = new EquipoAdapter(EquiposActivity.this, R.layout.listview_equipo_row,
                 			 equipo_data);
                  	listView2 = (ListView) findViewById(R.id.listView2);
                      listView2.setAdapter(adapter2);
                      listView2.setClickable(true);
                      listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

      					@Override
      					public void onItemClick(
      							AdapterView<?> parent,
      							View view,
      							int position,
      							long id) {
      						Intent i = new Intent(EquiposActivity.this,SingleEquipo.class);
      						i.putExtra("espn_id", equipo_data[position].getString("espn_id"));
      						startActivity(i);
      						
      					}
                      });
                  	
                  }
           	}
           }

            @Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}


			@Override
			public void afterTextChanged(Editable s) {
				
			} 
        }); 
        
    }
    
    /**
     * Fetches up to 2000 teams in two pages of 1000. The list is shown only when both pages
     * succeed; if either fails, the progress bar is hidden, the error is shown and no list appears.
     */
    public void init (ParseQuery.CachePolicy policy){
    	// Stored before the first query starts, so the nested callback can read it.
    	policyGlobal = policy;
    	ParseQuery query = new ParseQuery("Equipos");
    	query.setCachePolicy(policy);
        // Each page is capped at 1000 rows, and only two pages are requested, so rows past the
        // 2000th are not fetched.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(
                    List<ParseObject> equipos,
                    ParseException e) {
                // Error can be handled in the callback
                if (e == null) {
                	// Second page: the query limit is 1000 rows
                	ParseQuery query = new ParseQuery("Equipos");
                	query.setCachePolicy(policyGlobal);
                	query.setLimit(1000);
                	// Skipping the first 1000 rows makes this query return rows 1001 to 2000 in
                	// the order the server gives.
                	query.setSkip(1000);
                	// equipo_data holds only the first page until the second query returns. A
                	// search typed before then filters just those rows, and one typed before the
                	// first page arrives is ignored.
                	equipo_data = equipos.toArray(new ParseObject[equipos.size()]);
                	// The second page is only requested after the first succeeds, so a first-page
                	// error stops loading before any list appears.
                	query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(
                                List<ParseObject> segundaPagina,
                                ParseException error) {
                            // Error can be handled in the callback
                            if (error == null) {
                            	// The progress bar stays visible until both pages have returned.
                            	findViewById(R.id.cargandobar_list2).setVisibility(View.GONE);
                                ArrayList<ParseObject> listAll = new ArrayList<ParseObject>();
                                
                            	// The first page is copied from equipo_data, so it is read again
                            	// after the second request returns.
                            	for (int i = 0; i < equipo_data.length; i++) {
    								listAll.add(equipo_data[i]);
    							}
                            	listAll.addAll(segundaPagina);
                            	//sort
                            	
                            	java.util.Collections.sort(listAll, new Comparator<ParseObject>() {
								    // Sorts by "name" with a case-sensitive compareTo. A row with
								    // no name sorts as "", first.
								    public int compare(ParseObject o1, ParseObject o2) {
								        String x1 = o1.getString("name") == null ? "" : o1.getString("name");
								        String x2 = o2.getString("name") == null ? "" : o2.getString("name");
								        return x1.compareTo(x2);
								    }
								});
                            	// From here on, clicks and later searches see the merged, sorted
                            	// array.
                            	equipo_data = listAll.toArray(new ParseObject[listAll.size()]);
                            	
                            	// The adapter and the click listener are built from the same
                            	// array, so a tapped position maps to the row shown there.
                            	EquipoAdapter adapter2 = new EquipoAdapter(EquiposActivity.this, R.layout.listview_equipo_row,
                            			equipo_data);
                            	listView2 = (ListView) findViewById(R.id.listView2);
                                listView2.setAdapter(adapter2);
                                listView2.setClickable(true);
                                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                					@Override
                					public void onItemClick(
                							AdapterView<?> parent,
                							View view,
                							int position,
                							long id) {
                						Intent i = new Intent(EquiposActivity.this,SingleEquipo.class);
                						i.putExtra("espn_id", equipo_data[position].getString("espn_id"));
                						startActivity(i);
                						
                					}
                                });
                            } else {
                            	// Rows from the first page remain in equipo_data, so a search can
                            	// still filter them, even though no list was set.
                            	findViewById(R.id.cargandobar_list2).setVisibility(View.GONE);
                            	Toast.makeText(getApplicationContext(), "Error : " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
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
