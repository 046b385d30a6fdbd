package org.norrotia.android.widget.viewflow.example.Liga;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.norrotia.android.widget.viewflow.example.Adapters.TableAdapter;
import org.norrotia.android.widget.viewflow.example.R;

/**
 * League screen, keyed by the "espn_id" extra: the league's name as title and its standings from
 * the "tabla" field.
 */
public class SingleLigaActivity extends SherlockActivity {

	private ListView list_posiciones;
	private JSONObject[] tabla_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_liga_activity);
		list_posiciones = (ListView) findViewById(R.id.list_posiciones);

		String espn_id = getIntent().getExtras().getString("espn_id");
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Liga");
		query.whereEqualTo("espn_id", espn_id);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject liga, ParseException e) {
				// Found or not, the loading bar goes; without a league the list stays empty.
				LinearLayout l = (LinearLayout) findViewById(R.id.cargandobar_list2);
				l.setVisibility(View.GONE);
				if (e == null) {
					setTitle(liga.getString("display"));
					JSONArray tabla = liga.getJSONArray("tabla");
					// A league without standings shows an empty table.
					tabla_data = new JSONObject[tabla == null ? 0 : tabla.length()];
					try {
						for (int i = 0; i < tabla_data.length; i++) {
							tabla_data[i] = tabla.getJSONObject(i);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					TableAdapter adapter = new TableAdapter(SingleLigaActivity.this, R.layout.table_row, tabla_data);
					list_posiciones.setAdapter(adapter);
				}
			}
		});
	}

}
