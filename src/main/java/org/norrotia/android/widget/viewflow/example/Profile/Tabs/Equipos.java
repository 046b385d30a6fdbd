/*
 * Lists the teams a user follows; the user is read from IntentHelper under the key "equipos". Team
 * IDs come from the user's "channels" entries that contain "team_". A background query fetches up
 * to 1000 "Equipos" objects whose espn_id matches one of those IDs. The loading bar is hidden and
 * the results are shown through EquipoAdapter. Without a channels list, or on a query error, the
 * bar is hidden and the list stays empty, with a toast for errors.
 */
package org.norrotia.android.widget.viewflow.example.Profile.Tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.EquipoAdapter;
import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.R;

public class Equipos extends Activity {
	ParseObject equipo_data[];
	private ListView listView2;
	protected ParseUser usuario;
	ArrayList<String> teams = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profileequipo);

		// The user must be stored under "equipos" before this activity starts, because getList is
		// called on it straight away.
		usuario = (ParseUser) IntentHelper.getObjectForKey("equipos");

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Equipos");
		query.setLimit(1000);

		if (usuario.getList("channels") != null) {
			for (int i = 0; i < usuario.getList("channels").size(); i++) {

				String chan = (String) usuario.getList("channels").get(i);

				if (chan.contains("team_")) {
					// Keeps the text after "team_" as a team ID; for example, the channel
					// "team_abc" adds "abc".
					teams.add(chan.split("team_")[1]);
				}
			}
			// Only Equipos objects whose espn_id appears among the collected IDs are returned.
			query.whereContainedIn("espn_id", teams);
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> equipos_data, ParseException e) {
					if (e == null) {
						LinearLayout l = (LinearLayout) Equipos.this
								.findViewById(R.id.cargandobar_list2);
						l.setVisibility(View.GONE);
						List<ParseObject> eqSeleccionados = new ArrayList<ParseObject>();
						// equipo_data keeps the fetched teams as an array; the list is made
						// clickable, but no item listener is attached.
						EquipoAdapter adapter2 = new EquipoAdapter(Equipos.this,
								R.layout.equipossincheck, equipo_data = equipos_data.toArray(new ParseObject[equipos_data.size()]));
						listView2 = (ListView) Equipos.this
								.findViewById(R.id.listView);
						listView2.setAdapter(adapter2);
						listView2.setClickable(true);

					} else {
						LinearLayout l = (LinearLayout) Equipos.this
								.findViewById(R.id.cargandobar_list2);
						l.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			LinearLayout l = (LinearLayout) Equipos.this
					.findViewById(R.id.cargandobar_list2);
			l.setVisibility(View.GONE);
		}
	}

}
