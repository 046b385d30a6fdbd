/*
 * Shows one football team, identified by its espn_id extra, as a screen with two switchable tabs:
 * the team's matches and the users following it. onCreate wires up the views and tab clicks, loads
 * the logo and team name, then refreshQuery fills both lists from background queries whose row
 * clicks open the match screen or a user's profile. The options menu holds a single item that
 * toggles a push subscription to the channel "team_" plus the espn_id and mirrors that channel
 * into the current user's "channels" list. Session and analytics tracking start in onStart and end
 * in onStop.
 */
package org.norrotia.android.widget.viewflow.example.SingleEquipo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appboy.Appboy;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.norrotia.android.widget.viewflow.example.Adapters.SmartPartido;
import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.Profile.AmigosAdapter.AmigosAdapter;
import org.norrotia.android.widget.viewflow.example.ProfileActivity;
import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;

public class SingleEquipo extends SherlockActivity {
	/**
	 * Followers of the team, set by the fans query; list_fans row positions index straight into
	 * it.
	 */
	private ParseUser[] amigos_data;
	private ParseObject equipo;
	private String espn_id;
	private ListView list_fans;
	private ListView listapartidos;
	private ImageView logoEquipo;
	private TextView nombre;
	/**
	 * Matches in the order the adapter shows them, newest first, so a clicked position maps to the
	 * same record.
	 */
	ParseObject[] partido_data;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Added to a match's "fecha" to shift the displayed kick-off time by five hours.
	 */
	public static final long HOUR = 3600 * 1000; // in milli-seconds.
	DisplayImageOptions options;
	private LinearLayout calendar;
	private LinearLayout fans;
	private LinearLayout selected1;
	private LinearLayout selected2;
	/**
	 * Selected tab: 0 shows the match list, 1 the fans list.
	 */
	int table;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Appboy.getInstance(this).openSession(this);
		setContentView(R.layout.single_equipo);
		app = (Copalive) getApplication();
		table = 0;
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		logoEquipo = (ImageView) findViewById(R.id.logoEquipo);
		nombre = (TextView) findViewById(R.id.nombre);
		list_fans = (ListView) findViewById(R.id.list_fans);
		listapartidos = (ListView) findViewById(R.id.listapartidos);
		calendar = (LinearLayout) findViewById(R.id.calendar);
		selected1 = (LinearLayout) findViewById(R.id.selected1);
		// table was just set to 0, so here the match tab is shown and the fans tab hidden.
		if (table == 0) {
			selected1.setVisibility(View.VISIBLE);
			listapartidos.setVisibility(View.VISIBLE);
		} else {
			selected1.setVisibility(View.GONE);
			listapartidos.setVisibility(View.GONE);
		}
		fans = (LinearLayout) findViewById(R.id.fans);
		selected2 = (LinearLayout) findViewById(R.id.selected2);
		if (table == 1) {
			selected2.setVisibility(View.VISIBLE);
			list_fans.setVisibility(View.VISIBLE);
		} else {
			selected2.setVisibility(View.GONE);
			list_fans.setVisibility(View.GONE);
		}
		// Each tab click records the choice in table and shows only that tab's marker and list.
		calendar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				table = 0;
				selected1.setVisibility(View.VISIBLE);
				selected2.setVisibility(View.GONE);
				listapartidos.setVisibility(View.VISIBLE);
				list_fans.setVisibility(View.GONE);
			}
		});
		fans.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				table = 1;
				selected1.setVisibility(View.GONE);
				selected2.setVisibility(View.VISIBLE);
				listapartidos.setVisibility(View.GONE);
				list_fans.setVisibility(View.VISIBLE);
			}
		});
		// Reads the team id from "espn_id" and falls back to "game"; getExtras is dereferenced
		// directly, so the starting intent must carry extras.
		Bundle extras = getIntent().getExtras();
		this.espn_id = extras.getString("espn_id");
		if (espn_id==null){
			this.espn_id = extras.getString("game");
		}
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with a default configuration before its first display
		// call.
		ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(img);
		// The bundled drawable is shown in the logo view until the team image downloads.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.i).build();
		imageLoader.displayImage("http://www.images.example/resources/images/equipos/"+this.espn_id+".gif", logoEquipo, options);
		ParseQuery query = ParseQuery.getQuery("Equipos");
		query.whereEqualTo("espn_id", espn_id);
		// Fills the team name asynchronously; on error the name view stays as the layout set it.
		query.getFirstInBackground(new GetCallback() {
			  public void done(ParseObject object, ParseException e) {
			    if (e == null) {
			    	equipo = object;
			    	nombre.setText(equipo.getString("name"));
			    }
			  }
			});
		// Runs only after espn_id is set, since both queries filter on it.
		refreshQuery();
	}

	Copalive app;

	/**
	 * Starts two independent background queries, one for the team's matches and one for its
	 * followers, each of which fills its list and sets its click handler when it returns.
	 */
	void refreshQuery() {
		ParseQuery q1 = ParseQuery.getQuery("Partido");
		 q1.whereEqualTo("teamA_espn", espn_id);
		ParseQuery q2 = ParseQuery.getQuery("Partido");
		 q2.whereEqualTo("teamB_espn", espn_id);
		ArrayList queries = new ArrayList();
		queries.add(q1);
		queries.add(q2);
		// The or-query matches games where the team is on either side, and the sort puts the most
		// recent "fecha" first.
		ParseQuery partidos = ParseQuery.or(queries);

		partidos.orderByDescending("fecha");
		partidos.findInBackground(new FindCallback() {

			@SuppressWarnings("rawtypes")
			public void done(final List partidosList, ParseException e) {
				// The loading bar is hidden whether or not the query failed; on failure the match
				// list is never given an adapter.
				LinearLayout cargandobar_list2 = (LinearLayout) findViewById(R.id.cargandobar_list2);
				cargandobar_list2.setVisibility(View.GONE);
				if (e == null) {
					listapartidos.setVisibility(View.VISIBLE);
					// Copies the raw list into an array so the adapter and the click handler share
					// one position-indexed source.
					partido_data = new ParseObject[partidosList.size()];
					for (int i = 0; i < partidosList.size(); i++) {
						partido_data[i] = (ParseObject) partidosList.get(i);
					}

					SmartPartido arrayAdapter = new SmartPartido(
							SingleEquipo.this,
							R.layout.listview_item_row, partido_data);
					listapartidos.setAdapter(arrayAdapter);
					listapartidos
							.setOnItemClickListener(new OnItemClickListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									ParseObject object = partido_data[position];
									Intent i = new Intent(SingleEquipo.this,
											PartidoTabs.class);
									// teamB is passed as "local" and teamA as "visitante",
									// matching the widget's slot order.
									i.putExtra("objectId", object.getObjectId());
									i.putExtra("espn_id", object.getString("espn_id"));
									i.putExtra("local", object.getString("teamB"));
									i.putExtra("visitante",
											object.getString("teamA"));
									i.putExtra("local_espn",
											object.getString("teamB_espn"));
									i.putExtra("visitante_espn",
											object.getString("teamA_espn"));
									i.putExtra("score_local",
											String.valueOf(object
													.getInt("teamB_score")));
									i.putExtra("score_visitante",
											String.valueOf(object
													.getInt("teamA_score")));

									// Kick-off is formatted as hours and minutes in the device
									// time zone after adding five hours: a "fecha" that formats as
									// 15:00 is passed as "20:00".
									SimpleDateFormat sdf = new SimpleDateFormat(
											"HH:mm");
									Date oldDate = object.getDate("fecha");
									Date oldDate1 = new Date(oldDate.getTime()
											+ 5 * HOUR);
									String date1 = sdf.format(oldDate1);
									i.putExtra("time", date1);
									// Also stores the chosen match id on the application object,
									// readable by other screens.
									app.objectid = object.getObjectId();
									startActivity(i);
								}
							});

				}
			}

		});
		ParseQuery query_usuario = ParseUser.getQuery();
		// Followers are users whose "channels" list contains this team's channel name, the same
		// name the menu subscribes to.
		query_usuario.whereEqualTo("channels", "team_" + espn_id);
		query_usuario.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> usuarios, ParseException e) {
				if (e == null) {
					amigos_data = usuarios.toArray(new ParseUser[usuarios
							.size()]);
					AmigosAdapter adapter = new AmigosAdapter(
							SingleEquipo.this,
							R.layout.equipossincheck, amigos_data);
					list_fans.setAdapter(adapter);
					list_fans.setClickable(true);

					list_fans.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ParseUser us = amigos_data[position];
							// The selected user is stored under four keys in IntentHelper for the
							// profile screen; the intent itself carries no extras.
							IntentHelper.addObjectForKey(us, "profile");
							IntentHelper.addObjectForKey(us, "equipos");
							IntentHelper.addObjectForKey(us, "amigos");
							IntentHelper.addObjectForKey(us, "partidos");
							Intent intent = new Intent(
									SingleEquipo.this,
									ProfileActivity.class);
							startActivity(intent);

						}

					});

				}

			}

		});
	}
	
	/**
	 * The item is added without an id, so it gets 0, the value onOptionsItemSelected matches in
	 * its case 0.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add("Suscribir").setIcon(R.drawable.ic_action_star);

		return true;
	};

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Chooses icon and title from whether the device is already subscribed to this team's
		// channel, so the item always offers the opposite action.
		Set<String> setOfAllSubscriptions = PushService
				.getSubscriptions(getBaseContext());
		if (setOfAllSubscriptions.contains("team_" + this.espn_id)) {
			// This assumes the subscribe item is the first menu item.
			menu.getItem(0).setIcon(R.drawable.ic_action_delete);
			menu.getItem(0).setTitle(R.string.desuscribir);
			menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			menu.getItem(0).setIcon(R.drawable.ic_action_star);
			menu.getItem(0).setTitle(R.string.suscribir);
			menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onPrepareOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		else
		    switch (item.getItemId()) {
		    // Toggles the subscription and keeps the current user's "channels" field in step with
		    // it.
		    case 0:
		    	Set<String> setOfAllSubscriptions = PushService
						.getSubscriptions(getBaseContext());
				if (setOfAllSubscriptions.contains("team_" + this.espn_id)) {
					PushService.unsubscribe(getBaseContext(), "team_"
							+ this.espn_id);
					// Re-reading after unsubscribe lets the user's list be replaced with exactly
					// the device's remaining channels.
					setOfAllSubscriptions = PushService
							.getSubscriptions(getBaseContext());
					Toast.makeText(getBaseContext(), R.string.unsuscrito,
							Toast.LENGTH_SHORT).show();
					// getCurrentUser is called without a null check, so this path needs a
					// logged-in user holding a "channels" list.
					ParseUser.getCurrentUser().getList("channels").clear();
					ParseUser.getCurrentUser().getList("channels")
							.addAll(setOfAllSubscriptions);
					ParseUser.getCurrentUser().saveInBackground();
					item.setIcon(R.drawable.ic_action_star).setTitle(
							R.string.suscribir);

				} else {
					PushService.subscribe(getBaseContext(),
							"team_" + this.espn_id, PartidoTabs.class);
					Toast.makeText(getBaseContext(), R.string.suscrito,
							Toast.LENGTH_SHORT).show();
					item.setIcon(R.drawable.ic_action_delete).setTitle(
							R.string.desuscribir);
					// addUnique leaves a single "team_" entry even if the user already had this
					// channel.
					ParseUser.getCurrentUser().addUnique("channels",
							"team_" + this.espn_id);
					ParseUser.getCurrentUser().saveInBackground();
				}
				break;
		    default:
		        // Other ids go to the superclass, whose return value is passed back.
		        result = super.onOptionsItemSelected(item);
		    }
		return result;
	}
	@Override
	public void onStop() {
		super.onStop();

		// Close the Appboy session
		Appboy.getInstance(this).closeSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Open/resume an Appboy session
		Appboy.getInstance(this).openSession(this);
		// Starts analytics tracking for this activity, ended by the matching activityStop in
		// onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}
}
