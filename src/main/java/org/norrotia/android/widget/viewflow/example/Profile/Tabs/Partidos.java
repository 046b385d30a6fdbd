/*
 * Lists a user's matches grouped under league headers that stay pinned while scrolling. The user
 * comes from IntentHelper under the key "partidos", and match IDs are the suffixes of the user's
 * "game_" channels. init queries up to 1000 "Partido" objects that have a league, sorted by league
 * in descending order. Inside that callback it then queries the available "Liga" objects. Only
 * after both return does prepareItems interleave league sections with matches for
 * MyPinnedSectionListAdapter. A tap on a match row starts PartidoTabs with the match's fields as
 * extras, and Appboy sessions follow onStart and onStop.
 */
package org.norrotia.android.widget.viewflow.example.Profile.Tabs;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.hb.views.PinnedSectionListView;
import com.markupartist.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;

public class Partidos extends ListActivity {
	Button hoy;
	Button manana;
	Button ayer;
	Button fav;
	/**
	 * Matches from the first query, kept in the query's league-descending order.
	 */
	ParseObject partido_data[];
	/**
	 * Available leagues; this stays null until the second query returns, and while it is null
	 * prepareItems returns an empty list.
	 */
	ParseObject ligas[];
	/**
	 * The array that prepareItems walks. It first aliases partido_data, then is replaced by a copy
	 * before the adapter is built.
	 */
	ParseObject partido_data_search[];
	protected ParseUser usuario;
	private PullToRefreshListView listView;
	/**
	 * Match IDs taken from the channels; init appends to this list without clearing it.
	 */
	ArrayList<String> mispartidos = new ArrayList<String>();

	
	@Override
	public void onStart() {
	  super.onStart();
	  // Opened here and closed in onStop, so the Appboy session covers the time the activity is
	  // started.
	  Appboy.getInstance(this).openSession(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  Appboy.getInstance(this).closeSession(this);
	}

	
	/**
	 * One list entry: either a league header (SECTION, whose obj is a Liga) or a match row (ITEM,
	 * whose obj is a Partido). type also serves as the adapter's view type, so the constants must
	 * stay within 0 and 1 to fit getViewTypeCount.
	 */
	private static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final ParseObject obj;

             public Item(int type, ParseObject obj) {
			this.type = type;
			this.obj = obj;
		}
	}

	// Places each run of matches of the same league under that league's section header
	private ArrayList<Item> prepareItems() {
		ArrayList<Item> result = new ArrayList<Item>();
		if (ligas != null) {
			// Maps each league's espn_id to a single shared SECTION item, so a league whose
			// matches form two separate runs gets that same header object added twice.
			Hashtable<String, Item> numbers = new Hashtable<String, Item>();
			for (int i = 0; i < ligas.length; i++) {
				numbers.put(ligas[i].getString("espn_id"), new Item(Item.SECTION, ligas[i]));
			}
			// i only advances inside the body. The inner loop consumes a run of matches that share
			// a league and breaks on the first different league without advancing, so the outer
			// loop re-examines that match as the start of the next run.
			for (int i = 0; i < partido_data_search.length;) {
				String actual = partido_data_search[i].getString("league");
				// Matches whose league has no available Liga are skipped and get no header.
				if (numbers.containsKey(actual)) {
					result.add(numbers.get(actual));
					do {
						if(actual.equals(partido_data_search[i].getString("league"))){
							result.add(new Item(Item.ITEM, partido_data_search[i]));
							// Returning at the last index keeps i from stepping past the end of
							// the array. Example: leagues [X, X, Y] with only X known gives header
							// X and two X items; then at i=2, Y is unknown, i becomes 3 and the
							// loop ends.
							if(i == partido_data_search.length - 1) return result;
							i++;
							
						}else{
							break;
						}
					} while(true);
				}else{
					i++;
				}
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_partidos);	
		// NETWORK_ELSE_CACHE tries the network first and falls back to Parse's local query cache.
		init(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
	}

	/**
	 * policy applies only to the match query; the league query always uses CACHE_ELSE_NETWORK.
	 */
	public void init(ParseQuery.CachePolicy policy) {
	
        // The user must be stored under "partidos" before this activity starts, because getList is
        // called on it below.
        usuario = (ParseUser) IntentHelper.getObjectForKey("partidos");

		ParseQuery<ParseObject> queryPartidos = ParseQuery.getQuery("Partido");
		queryPartidos.setCachePolicy(policy);
		queryPartidos.setLimit(1000);
		// Sorting by league keeps each league's matches next to each other, which prepareItems
		// relies on to emit one header per run.
		queryPartidos.orderByDescending("league");
		queryPartidos.whereExists("league");

		// Without a channels list, no query runs and only the loading bar is hidden.
		if (usuario.getList("channels") != null) {
			for (int i = 0; i < usuario.getList("channels").size(); i++) {
				String chan = (String) usuario.getList("channels").get(i);
				if (chan.contains("game_")) {
					// The text after "game_" becomes an espn_id to match against Partido objects.
					mispartidos.add(chan.split("game_")[1]);
				}
			}

			queryPartidos.whereContainedIn("espn_id", mispartidos);
			queryPartidos.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> partidosList, ParseException e) {
					if (e == null) {
						partido_data = partidosList
								.toArray(new ParseObject[partidosList.size()]);
						// Both fields point to the same array until the league callback replaces
						// partido_data_search with a copy.
						partido_data_search = partido_data;
						

						// The league query is issued only after the matches arrive, so both arrays
						// are set by the time prepareItems runs in its callback.
						ParseQuery<ParseObject> queryligas = ParseQuery
								.getQuery("Liga");
						queryligas.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
						queryligas.whereEqualTo("available", true);
						queryligas.findInBackground(new FindCallback<ParseObject>() {
							@Override
							public void done(List<ParseObject> ligass, ParseException e) {
								// If the league query fails, the bar is hidden and a toast is
								// shown, and no adapter is built, so the list stays empty.
								if (e != null) {
									Partidos.this.findViewById(R.id.cargandobar_list1).setVisibility(View.GONE);
									Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
									return;
								}

								ligas = ligass.toArray(new ParseObject[ligass
										.size()]);
								LinearLayout l = (LinearLayout) Partidos.this.findViewById(R.id.cargandobar_list1);
								l.setVisibility(View.GONE);
								partido_data_search = new ParseObject[1000];
						
								ArrayList<ParseObject> arr_sort = new ArrayList<ParseObject>();

								Date date2 = new Date();
								SimpleDateFormat postFormat = new SimpleDateFormat(
										"dd");
								Calendar cal = Calendar.getInstance();
								TimeZone tz = cal.getTimeZone();
								postFormat.setTimeZone(tz);
								int today = Integer
										.parseInt(postFormat.format(date2));

								final Calendar calendar = Calendar.getInstance();
								Date tomorrow = calendar.getTime();

								SimpleDateFormat ayer_format = new SimpleDateFormat(
										"dd");
								TimeZone tz2 = calendar.getTimeZone();
								postFormat.setTimeZone(tz2);

								int morrow = Integer.parseInt(postFormat
										.format(tomorrow));

								// Copies partido_data, in its existing order, into a new array for
								// prepareItems.
								for (int i = 0; i < partido_data.length; i++) {
									arr_sort.add(partido_data[i]);
								}
								partido_data_search = arr_sort
										.toArray(new ParseObject[arr_sort.size()]);
							
								if (partido_data_search != null) {

									// The adapter gets its own list from prepareItems; every call
									// builds a new list from the current fields.
									MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
											Partidos.this, R.layout.listview_item_row, prepareItems());
									setListAdapter(adapter);

								}

							}
						});
						
						// The click listener is attached right after the league query is started,
						// before its result arrives.
						PinnedSectionListView list = (PinnedSectionListView) getListView();
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								// The item list is rebuilt on each click to map the position back
								// to an item. This matches the adapter because ligas and
								// partido_data_search have not changed since the adapter was
								// built.
								if(prepareItems().get(position).type != Item.SECTION){
									ParseObject object = prepareItems().get(position).obj;
									Intent i = new Intent(Partidos.this, PartidoTabs.class);
									i.putExtra("objectId",
											object.getObjectId());

									i.putExtra("espn_id",
											object.getString("espn_id"));
									// teamB is sent as the local side and teamA as the visitor,
									// the same mapping the rows use for their first and second
									// titles.
									i.putExtra("local", object.getString("teamB"));
									i.putExtra("visitante", object.getString("teamA"));
									i.putExtra("local_espn", object.getString("teamB_espn"));
									i.putExtra("visitante_espn", object.getString("teamA_espn"));
									i.putExtra("score_local", String.valueOf(object.getInt("teamB_score")));
									i.putExtra("score_visitante", String.valueOf(object.getInt("teamA_score")));
									// The match time is sent as HH:mm text in the device's default
									// time zone, the same format the row shows.
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
									String date1=sdf.format(object.getDate("fecha"));
									i.putExtra("time", date1);
									
									
									Partidos.this.startActivity(i);
								}
							}
						});	
					} else {
						// A failed match query hides the loading bar and shows the error instead
						// of building the list.
						Partidos.this.findViewById(R.id.cargandobar_list1).setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			LinearLayout l = (LinearLayout) Partidos.this
					.findViewById(R.id.cargandobar_list1);
			l.setVisibility(View.GONE);
		}
	}

	

	/**
	 * View cache for league header rows, kept in the row tag.
	 */
	static class LigaHolder {
		TextView txtTitle;
		ImageView image;
	}

	/**
	 * View cache for match rows, kept in the row tag so a recycled row skips the lookups.
	 */
	static class PartidoHolder {
		ImageView image;
		ImageView image2;
		TextView txtTitle;
		TextView txtTitle2;
		TextView score;
		TextView score2;
		TextView time;
		TextView guion;
		LinearLayout indicador;
		LinearLayout layoutFondo;
		LinearLayout labelDestacado;
	}

	/**
	 * Feeds Item entries to the pinned list, inflating header_list for SECTION items and the given
	 * row layout for matches.
	 */
	private static class MyPinnedSectionListAdapter extends ArrayAdapter<Item>
	implements PinnedSectionListView.PinnedSectionListAdapter {

		Context context;
		int layoutResourceId;
		int textlayout;
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		List<Item> data = null;
		private static final int[] COLORS = new int[] { android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light };

		public MyPinnedSectionListAdapter(Context context, int layoutResourceIds, List<Item> objects) {
			super(context, layoutResourceIds, objects);
			this.layoutResourceId = layoutResourceIds;
			this.textlayout = R.layout.header_list;
			this.context = context;
			this.data = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// The list recycles rows per view type, so the convertView for a SECTION is a header
			// row whose tag is a LigaHolder, and likewise for matches.
			if (getItem(position).type == Item.SECTION) {
				LigaHolder holder = null;

				if (row == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(textlayout, parent, false);

					holder = new LigaHolder();
					holder.txtTitle = (TextView) row.findViewById(R.id.textView1);

					row.setTag(holder);
				} else {
					holder = (LigaHolder) row.getTag();
				}

				ParseObject liga = data.get(position).obj;

				// The header text comes from the Liga's "display" field.
				holder.txtTitle.setText(liga.getString("display"));

			} else {
				PartidoHolder holder = null;

				if (row == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceId, parent, false);

					holder = new PartidoHolder();

					holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
					holder.txtTitle2 = (TextView) row.findViewById(R.id.txtTitle2);
					holder.image = (ImageView) row.findViewById(R.id.image);
					holder.image2 = (ImageView) row.findViewById(R.id.image2);
					holder.score = (TextView) row.findViewById(R.id.score);
					holder.score2 = (TextView) row.findViewById(R.id.score2);
					holder.time = (TextView) row.findViewById(R.id.time);
					holder.indicador = (LinearLayout) row
							.findViewById(R.id.color_in);
					holder.labelDestacado = (LinearLayout) row
							.findViewById(R.id.layout_destacado_label);
					holder.layoutFondo = (LinearLayout) row
							.findViewById(R.id.layout_background);

					holder.guion = (TextView) row.findViewById(R.id.guion);

					row.setTag(holder);
				} else {
					holder = (PartidoHolder) row.getTag();
				}

				ParseObject partido = data.get(position).obj;

				// Both branches set the label, the background and every text colour, so a recycled
				// row never keeps a featured style it no longer has.
				if (partido.getBoolean("featured") == true) {
					holder.labelDestacado.setVisibility(View.VISIBLE);
					holder.layoutFondo.setBackgroundResource(R.drawable.rmblur2);
					holder.txtTitle.setTextColor(Color.WHITE);
					holder.txtTitle2.setTextColor(Color.WHITE);
					holder.score.setTextColor(Color.WHITE);
					holder.score2.setTextColor(Color.WHITE);
					holder.time.setTextColor(Color.WHITE);
					holder.guion.setTextColor(Color.WHITE);
				} else {
					holder.labelDestacado.setVisibility(View.GONE);
					holder.layoutFondo.setBackgroundColor(Color.WHITE);
					holder.txtTitle.setTextColor(Color.BLACK);
					holder.txtTitle2.setTextColor(Color.BLACK);
					holder.score.setTextColor(Color.BLACK);
					holder.score2.setTextColor(Color.BLACK);
					holder.time.setTextColor(Color.BLACK);
					holder.guion.setTextColor(Color.BLACK);
				}

				holder.txtTitle.setText(partido.getString("teamB"));
				holder.txtTitle2.setText(partido.getString("teamA"));
				holder.score.setText(String.valueOf(partido.getInt("teamB_score")));
				holder.score2.setText(String.valueOf(partido.getInt("teamA_score")));

				Date date = partido.getDate("fecha");
				DateFormat df = new SimpleDateFormat("HH:mm");

				holder.time.setText(df.format(date));

				String status = partido.getString("status");
				// "TW" and "FT" hide the indicator and "ST" shows it green; any other status
				// leaves the recycled row's indicator as it was.
				if (status.equals("TW")) {

					holder.indicador.setVisibility(View.GONE);

				} else if (status.equals("FT")) {

					holder.indicador.setVisibility(View.GONE);

				} else if (status.equals("ST")) {
					holder.indicador.setVisibility(View.VISIBLE);
					holder.indicador.setBackgroundColor(Color.parseColor("#147B00"));
				}

				// The loader singleton is initialised again with a default configuration on every
				// match row bind.
				imageLoader = ImageLoader.getInstance();
				ImageLoaderConfiguration img = ImageLoaderConfiguration
						.createDefault(context);
				imageLoader.init(img);

				// Team logos show drawable i while loading, are cached on disk and are drawn with
				// a corner radius of 30.
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.i).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(30)).build();

				// Each logo URL is built from the team's espn_id plus ".gif"; teamB goes to the
				// first image and teamA to the second.
				imageLoader.displayImage(
						"http://www.scores-app.example/resources/images/equipos/"
								+ partido.getString("teamB_espn") + ".gif",
								holder.image, options);
				imageLoader.displayImage(
						"http://www.scores-app.example/resources/images/equipos/"
								+ partido.getString("teamA_espn") + ".gif",
								holder.image2, options);

			}
			return row;
		}
		@Override
		public int getViewTypeCount() {
			// There are two view types, header and match, matching Item's constants 0 and 1.
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Reuses Item.type directly, so a header row is only recycled as a header row.
			return getItem(position).type;
		}
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows pin to the top while the list scrolls.
			return viewType == Item.SECTION;
		}
	}
}
