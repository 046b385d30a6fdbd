/*
 * Lists the friends of a user passed in through IntentHelper under the key "amigos". The user's
 * "amigos" list holds object IDs. A background query fetches up to 1000 users whose objectId is in
 * that list. Its callback then hides the loading bar, fills the ListView through AmigosAdapter and
 * wires up item taps. If the list is missing or the query fails, only the loading bar is hidden,
 * with a toast on failure.
 */
package org.norrotia.android.widget.viewflow.example.Profile.Tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.Profile.AmigosAdapter.AmigosAdapter;
import org.norrotia.android.widget.viewflow.example.ProfileActivity;
import org.norrotia.android.widget.viewflow.example.R;

public class Amigos extends Activity {
	/**
	 * Set in the query callback; the click listener indexes it by list position, which matches the
	 * order the adapter shows.
	 */
	ParseUser amigos_data[];
	private ListView listView2;
	protected ParseUser usuario;
	ArrayList<String> amigosl = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profileamigos);
		
		// The user must be stored under "amigos" before this activity starts; a null lookup would
		// throw at the getList call below.
		usuario = (ParseUser) IntentHelper.getObjectForKey("amigos");

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);

		// Without a friends list no query runs, so the list stays empty and only the loading bar
		// is removed.
		if (usuario.getList("amigos") != null) {
			query.whereContainedIn("objectId", usuario.getList("amigos"));

			query.findInBackground(new FindCallback<ParseUser>() {
				public void done(List<ParseUser> usuarios, ParseException e) {
					if (e == null) {
						LinearLayout l = (LinearLayout) Amigos.this
								.findViewById(R.id.cargandobar_list2);
						l.setVisibility(View.GONE);
						// The array is also kept in amigos_data, so an item click resolves the
						// same user that the row displays.
						AmigosAdapter adapter2 = new AmigosAdapter(Amigos.this,
								R.layout.equipossincheck, amigos_data=usuarios.toArray(new ParseUser[usuarios.size()]));
						listView2 = (ListView) Amigos.this
								.findViewById(R.id.listView);
						listView2.setAdapter(adapter2);
						listView2.setClickable(true);
						
						listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					        @Override
					        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
					        	ParseUser us = amigos_data[position];
					        	// All four keys get the tapped user, so the Amigos, Equipos and
					        	// Partidos screens, which read those keys, show this friend when
					        	// ProfileActivity opens.
					        	IntentHelper.addObjectForKey(us, "profile");
					        	IntentHelper.addObjectForKey(us, "equipos");
					        	IntentHelper.addObjectForKey(us, "amigos");
					        	IntentHelper.addObjectForKey(us, "partidos");
					        	
					        	Intent intent = new Intent(Amigos.this, ProfileActivity.class);
					        	Amigos.this.startActivity(intent);
					        }
					    });
						
						
					} else {
						LinearLayout l = (LinearLayout) Amigos.this
								.findViewById(R.id.cargandobar_list2);
						l.setVisibility(View.GONE);
						// A failed query leaves the list empty and reports the library's localized
						// error message.
						Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			LinearLayout l = (LinearLayout) Amigos.this
					.findViewById(R.id.cargandobar_list2);
			l.setVisibility(View.GONE);
		}
	}

}
