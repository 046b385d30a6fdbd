/*
 * Shows a list of football games fetched from Parse, grouped under pinned league headers, and
 * opens a detail screen when a game is tapped. init queries the games in a window around today,
 * then queries the available leagues, filters the games down to today's and hands them to
 * prepareItems, which builds the header and game rows for MyPinnedSectionListAdapter. Three
 * broadcast receivers reuse the same shared fields: one rebuilds the list for yesterday, today or
 * tomorrow, one shows only games whose push channel is subscribed, and one re-runs the whole
 * query. partido_data holds the full query result and partido_data_search holds the subset
 * currently shown, so every view rebuild reads from those two arrays and from ligas.
 */
package org.norrotia.android.widget.viewflow.example.Partidos;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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
import com.parse.FindCallback;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;

public class PartidoActivity extends ListActivity {

	public static final long HOUR = 60 * 60 * 1000;
	/**
	 * Full result of the last successful game query, in the query's league order; null until then,
	 * which is why every receiver checks it first.
	 */
	ParseObject[] partido_data;
	/**
	 * Games currently displayed, read by prepareItems; each filter replaces it with a new array
	 * built from partido_data.
	 */
	ParseObject[] partido_data_search;
	Button manana, hoy, ayer, fav;
	/**
	 * Available leagues used as section headers; while it is null, prepareItems returns an empty
	 * list, so no rows appear until the league query has succeeded.
	 */
	ParseObject[] ligas;
	private PullToRefreshListView listView;

	@Override
	public void onStart() {
		super.onStart();
		// The session opened here is paired with the close in onStop, so it spans the time the
		// activity is visible.
		Appboy.getInstance(this).openSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Appboy.getInstance(this).closeSession(this);
	}

	// Adapter for the Partidos
	private static class MyPinnedSectionListAdapter extends
			ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

		// colors for sections
		private static final int[] COLORS = { android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_red_light, };

		Context context;
		int layoutResourceId;
		int textlayout;
		DisplayImageOptions options;
		ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Same list passed to super, so data.get(position) and getItem(position) return the same
		 * Item.
		 */
		List<Item> data = null;

		public MyPinnedSectionListAdapter(Context context,
				int layoutResourceIds, List<Item> objects) {
			super(context, layoutResourceIds, objects);
			this.layoutResourceId = layoutResourceIds;
			this.textlayout = R.layout.header_list;
			this.context = context;
			this.data = objects;

		}

		/**
		 * Picks one of two layouts by the item's type. Because getItemViewType separates the two
		 * types, a recycled row always carries the holder kind that its tag cast expects.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			PartidoHolder holder = null;
			LigaHolder holder2 = null;

			if (getItem(position).type == Item.SECTION) {
				if (row == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(textlayout, parent, false);

					holder2 = new LigaHolder();

					holder2.txtTitle = (TextView) row
							.findViewById(R.id.textView1);

					row.setTag(holder2);

				} else {
					holder2 = (LigaHolder) row.getTag();
				}

				// A section Item holds a Liga object (or the built "Otros" one), whose "display"
				// string is the header text.
				ParseObject liga = data.get(position).obj;
				holder2.txtTitle.setText(liga.getString("display"));

			} else {

				if (row == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(layoutResourceId, parent, false);

					holder = new PartidoHolder();

					holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
					holder.txtTitle2 = (TextView) row
							.findViewById(R.id.txtTitle2);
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

				// Both branches set the label visibility, the background and every text color, so
				// a recycled row never keeps the styling of the game it showed before.
				if (partido.getBoolean("featured")) {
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

				// teamB fills the first title and score and teamA the second; the click handler
				// uses the same pairing for "local" and "visitante".
				holder.txtTitle.setText(partido.getString("teamB"));
				holder.txtTitle2.setText(partido.getString("teamA"));
				holder.score.setText(String.valueOf(partido.getInt("teamB_score")));
				holder.score2.setText(String.valueOf(partido.getInt("teamA_score")));

				Date date = partido.getDate("fecha");

				// Adds 18,000,000 ms (five hours) to "fecha" before formatting, so a stored 14:00
				// is shown as 19:00.
				Date date1 = new Date(date.getTime() + 18000000);
				DateFormat df = new SimpleDateFormat("HH:mm");
				holder.time.setText(df.format(date1));

				// Estado
				String status = partido.getString("status");
				// "TW" and "FT" hide the indicator and "ST" shows and colors it, but any other status
				// leaves the recycled row's previous indicator state unchanged.
				if (status.equals("TW")) {
					holder.indicador.setVisibility(View.GONE);
				} else {
					if (status.equals("FT")) {
						holder.indicador.setVisibility(View.GONE);
					} else {
						if (status.equals("ST")) {
							holder.indicador.setVisibility(View.VISIBLE);
							holder.indicador.setBackgroundColor(Color
									.parseColor("#147B00"));
						}
					}
				}

				// Images
				imageLoader = ImageLoader.getInstance();
				// Create global configuration and initialize ImageLoader with
				// this configuration
				ImageLoaderConfiguration img = ImageLoaderConfiguration
						.createDefault(context);
				// Re-initialised with a default configuration built from the adapter's context
				// each time a game row is bound.
				imageLoader.init(img);

				// Display Options
				options = new DisplayImageOptions.Builder()
						.cacheOnDisc(true).build();

				// ImageLoader
				imageLoader.displayImage("http://www.teamlogos.example/"
						+ "resources/images/equipos/"
						+ partido.getString("teamB_espn") + ".gif",
						holder.image, options);
				// Each logo path ends with the team's _espn code plus ".gif", and both logos are
				// loaded with disc caching on.
				imageLoader.displayImage("http://www.teamlogos.example/"
						+ "resources/images/equipos/"
						+ partido.getString("teamA_espn") + ".gif",
						holder.image2, options);
			}

			return row;

		}

		@Override
		public int getViewTypeCount() {
			// Two types, matching Item.ITEM (0) and Item.SECTION (1); getItemViewType returns the
			// type field directly, so those values must stay within 0 to 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only league headers stick to the top while the list scrolls.
			return viewType == Item.SECTION;
		}

	}

	/**
	 * Pairs a row kind with its ParseObject: a Liga for SECTION, a Partido for ITEM.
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

	/**
	 * Cached in the row's tag so the child views are looked up only once per inflated row.
	 */
	static class PartidoHolder {
		LinearLayout indicador, labelDestacado, layoutFondo;
		TextView txtTitle, txtTitle2, time, score, score2, guion;
		ImageView image, image2;
	}

	/**
	 * Holder for header rows; getView fills only txtTitle.
	 */
	static class LigaHolder {
		TextView txtTitle;
		ImageView image;
	}

	// Broadcast para actualizar push
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message extra is only logged; the list is rebuilt from the current subscriptions
			// whatever it contains.
			final String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);

			// Obtener todos los favoritos
			Set<String> setOfAllSubscriptions = PushService
					.getSubscriptions(getApplicationContext());

			// Partidos favoritos
			ArrayList<ParseObject> lst_sort = new ArrayList<ParseObject>();
			// partido_data is null until the first query succeeds: there is nothing to filter yet.
			if (partido_data == null) {
				return;
			}
			// Filters the full partido_data, not the day view, so favourites from the whole query
			// window appear together.
			for (int j = 0; j < partido_data.length; j++) {
				if (setOfAllSubscriptions.contains("game_"
						+ partido_data[j].getString("espn_id"))) {
					lst_sort.add(partido_data[j]);
				}
			}
			partido_data_search = lst_sort.toArray(new ParseObject[lst_sort
					.size()]);

			if (partido_data_search != null) {
				// A new adapter is built from the shared fields each time instead of updating the
				// existing one.
				MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
						PartidoActivity.this, R.layout.listview_item_row,
						prepareItems());

				setListAdapter(adapter);
			}

		}
	};

	/**
	 * Hides the loading bar and reloads with cache-then-network when LeaguesSelectorActivity
	 * sends "refesh".
	 */
	private BroadcastReceiver refresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LinearLayout l = (LinearLayout) findViewById(R.id.cargandobar_list1);
			l.setVisibility(View.GONE);

			// The new query result replaces partido_data, and the list returns to today's games
			// once both queries finish.
			init(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		}
	};

	// Broadcast para filtrar los partidos por dia
	private BroadcastReceiver dia = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "hoy", "manana" and "ayer" run the same filter with a day offset of 0, +1 and -1;
			// any other value changes nothing.
			final String message = intent.getStringExtra("dia");

			if (message.equals("hoy")) {

				if (partido_data != null) {
					PartidoActivity.this.partido_data_search = new ParseObject[1000];
					// Partidos filtrados
					ArrayList<ParseObject> lst_sort = new ArrayList<ParseObject>();

					// Today
					Date dat = new Date();
					SimpleDateFormat postFormat = new SimpleDateFormat("dd");

					TimeZone tz = Calendar.getInstance().getTimeZone();
					postFormat.setTimeZone(tz);
					String newDateStr = postFormat.format(dat);
					int diaActual = Integer.parseInt(newDateStr);

					// Today
					Calendar calendar = Calendar.getInstance();

					Date fechaFiltro = calendar.getTime();
					SimpleDateFormat postFormater = new SimpleDateFormat("dd");
					TimeZone tz1 = calendar.getTimeZone();
					postFormat.setTimeZone(tz1);
					String fechaFiltroAsString = postFormat.format(fechaFiltro);
					// Only the day of the month is compared: filtering for the 31st keeps every
					// game whose "date" string falls on a 31st. The query window spans fewer than
					// five calendar days, so within it those day numbers stay distinct.
					int diaFiltro = Integer.parseInt(fechaFiltroAsString);

					for (int j = 0; j < partido_data.length; j++) {

						// Game date
						SimpleDateFormat dat1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:SS");
						// Reads the "date" string field, which is separate from the "fecha" Date
						// used by the query and by the displayed time.
						String t = partido_data[j].getString("date");

						Date pubDate = null;
						try {
							pubDate = dat1.parse(t);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}

						SimpleDateFormat postFormater3 = new SimpleDateFormat(
								"dd");

						TimeZone tz2 = Calendar.getInstance().getTimeZone();
						postFormater3.setTimeZone(tz2);
						String newDateStr3 = postFormater3.format(pubDate);
						int diaPartido = Integer.parseInt(newDateStr3);

						// Game today
						if (diaPartido == diaFiltro) {
							lst_sort.add(partido_data[j]);
						}

					}

					partido_data_search = lst_sort.toArray(new ParseObject[lst_sort
							.size()]);

					if (partido_data_search != null) {
						MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
								PartidoActivity.this, R.layout.listview_item_row,
								prepareItems());

						setListAdapter(adapter);
					}
				}

			}
			if (message.equals("manana")) {

				if (partido_data != null) {
					PartidoActivity.this.partido_data_search = new ParseObject[1000];
					// Partidos filtrados
					ArrayList<ParseObject> lst_sort = new ArrayList<ParseObject>();

					// Today
					Date dat = new Date();
					SimpleDateFormat postFormat = new SimpleDateFormat("dd");

					TimeZone tz = Calendar.getInstance().getTimeZone();
					postFormat.setTimeZone(tz);
					String newDateStr = postFormat.format(dat);
					int diaActual = Integer.parseInt(newDateStr);

					// Tomorrow
					Calendar calendar = Calendar.getInstance();
					// Calendar handles month rollover, so on 31 January the filter day becomes 1.
					calendar.add(Calendar.DAY_OF_YEAR, 1);

					Date fechaFiltro = calendar.getTime();
					SimpleDateFormat postFormater = new SimpleDateFormat("dd");
					TimeZone tz1 = calendar.getTimeZone();
					postFormat.setTimeZone(tz1);
					String fechaFiltroAsString = postFormat.format(fechaFiltro);
					int diaFiltro = Integer.parseInt(fechaFiltroAsString);

					for (int j = 0; j < partido_data.length; j++) {

						// Game date
						SimpleDateFormat dat1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:SS");
						String t = partido_data[j].getString("date");

						Date pubDate = null;
						try {
							pubDate = dat1.parse(t);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}

						SimpleDateFormat postFormater3 = new SimpleDateFormat(
								"dd");

						TimeZone tz2 = Calendar.getInstance().getTimeZone();
						postFormater3.setTimeZone(tz2);
						String newDateStr3 = postFormater3.format(pubDate);
						int diaPartido = Integer.parseInt(newDateStr3);

						// Game fechaFiltro
						if (diaPartido == diaFiltro) {
							lst_sort.add(partido_data[j]);
						}

					}

					partido_data_search = lst_sort.toArray(new ParseObject[lst_sort
							.size()]);

					if (partido_data_search != null) {
						MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
								PartidoActivity.this, R.layout.listview_item_row,
								prepareItems());

						setListAdapter(adapter);
					}

				}

			}

			if (message.equals("ayer")) {

				if (partido_data != null) {
					PartidoActivity.this.partido_data_search = new ParseObject[1000];
					// Partidos filtrados
					ArrayList<ParseObject> lst_sort = new ArrayList<ParseObject>();

					// Today
					Date dat = new Date();
					SimpleDateFormat postFormat = new SimpleDateFormat("dd");

					TimeZone tz = Calendar.getInstance().getTimeZone();
					postFormat.setTimeZone(tz);
					String newDateStr = postFormat.format(dat);
					int diaActual = Integer.parseInt(newDateStr);

					// Yesterday
					Calendar calendar = Calendar.getInstance();
					// On the 1st of a month this yields the last day of the previous month, e.g.
					// 31 after 1 August.
					calendar.add(Calendar.DAY_OF_YEAR, -1);

					Date fechaFiltro = calendar.getTime();
					SimpleDateFormat postFormater = new SimpleDateFormat("dd");
					TimeZone tz1 = calendar.getTimeZone();
					postFormat.setTimeZone(tz1);
					String fechaFiltroAsString = postFormat.format(fechaFiltro);
					int diaFiltro = Integer.parseInt(fechaFiltroAsString);

					for (int j = 0; j < partido_data.length; j++) {

						// Game date
						SimpleDateFormat dat1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:SS");
						String t = partido_data[j].getString("date");

						Date pubDate = null;
						try {
							pubDate = dat1.parse(t);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}

						SimpleDateFormat postFormater3 = new SimpleDateFormat(
								"dd");

						TimeZone tz2 = Calendar.getInstance().getTimeZone();
						postFormater3.setTimeZone(tz2);
						String newDateStr3 = postFormater3.format(pubDate);
						int diaPartido = Integer.parseInt(newDateStr3);

						// Game yesterday
						if (diaPartido == diaFiltro) {
							lst_sort.add(partido_data[j]);
						}

					}

					partido_data_search = lst_sort.toArray(new ParseObject[lst_sort
							.size()]);

					if (partido_data_search != null) {
						MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
								PartidoActivity.this, R.layout.listview_item_row,
								prepareItems());

						setListAdapter(adapter);
					}
				}
			}

		}
	};

	// Map the items between Parseobject[] and Item[] (for pinned section
	// adapter)
	private ArrayList<Item> prepareItems() {
		// Builds the flat row list: one header followed by its games for each run of consecutive
		// same-league games whose league is in ligas, then an "Otros" header with every game whose
		// league is null or unknown.
		ArrayList<Item> items = new ArrayList<Item>();
		ArrayList<Item> otros = new ArrayList<Item>();

		if (ligas != null) {
			// Maps a league's espn_id to a single header Item; if two leagues share an id, the
			// later one wins.
			Hashtable<String, Item> numbers = new Hashtable<String, Item>();

			int i;
			for (i = 0; i < ligas.length; i++) {
				numbers.put(ligas[i].getString("espn_id"), new Item(Item.SECTION,
						ligas[i]));
			}

			// Relies on same-league games being adjacent. Example: games g0(L2), g1(L2), g2(L1),
			// g3(no league) give L2, g0, g1, L1, g2, Otros, g3; at g2 the run ends, i is stepped
			// back, and the loop's i++ lands on g2 again.
			partidos: for (i = 0; i < partido_data_search.length; i++) {
				String actual;

				actual = partido_data_search[i].getString("league");

				if (actual != null && numbers.containsKey(actual)) {
					items.add(numbers.get(actual));

					// Add the consecutive games of this league
					do {
						if (!actual.equals(partido_data_search[i].getString("league"))) {
							// The outer loop continues with this game
							i--;
							continue partidos;
						}
						items.add(new Item(Item.ITEM, partido_data_search[i]));
						i++;
					} while (i != partido_data_search.length);
					// The run reached the end of the array, so no games are left to check.
					break partidos;
				}
				otros.add(new Item(Item.ITEM, partido_data_search[i]));
			}

			// Built locally and never saved; the "Otros" header is appended whenever ligas is set,
			// even if no game falls under it.
			ParseObject liga = new ParseObject("Liga");
			liga.put("display", "Otros");

			numbers.put("Otro", new Item(Item.SECTION, liga));
			items.add(numbers.get("Otro"));
			for (Item p : otros) {
				items.add(p);
			}

		}

		return items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must provide a PinnedSectionListView as the list and the cargandobar_list1
		// bar, since init casts and hides them.
		setContentView(R.layout.lista_partidos);

		// Parse Initialization
		init(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

		// Update metodo
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("silvato"));

		// All three receivers are unregistered in onDestroy. LeaguesSelectorActivity sends
		// "refesh" with sendBroadcast, so that receiver is registered on the context.
		LocalBroadcastManager.getInstance(this).registerReceiver(dia,
				new IntentFilter("dia"));
		registerReceiver(refresh, new IntentFilter("refesh"));

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dia);
		// Matches the context registration of refresh in onCreate; the other two go through
		// LocalBroadcastManager.
		unregisterReceiver(refresh);

		super.onDestroy();
	}

	// Parse
	public void init(ParseQuery.CachePolicy cache) {

		// Starts the game query, and on success the league query; the list is only built after
		// both succeed, and either failure hides the loading bar and shows a toast.
		Calendar cal = Calendar.getInstance();
		// The window runs from this instant two days ago to the end of fechaFiltro (the local
		// midnight that follows it), so all of fechaFiltro's games are in it.
		cal.add(Calendar.DATE, -2);

		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.DATE, 2);
		// Sets the date two days ahead to 00:00:00, e.g. a call at 15:00 on the 10th gives a lower
		// bound of 15:00 on the 8th and an upper bound of 00:00 on the 12th.
		cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), 0, 0, 0);
		// The six-argument set leaves milliseconds untouched, so they are cleared separately to
		// land exactly on midnight.
		cal2.set(Calendar.MILLISECOND, 0);

		// Query for the games from two days ago until the end of fechaFiltro
		ParseQuery queryPartidos = new ParseQuery("Partido");
		// With CACHE_THEN_NETWORK, Parse can call done twice (cached result, then network), and
		// each call re-runs everything below.
		queryPartidos.setCachePolicy(cache);
		queryPartidos.setLimit(1000);
		// Sorting by league keeps each league's games together, which prepareItems needs to emit
		// one header per league.
		queryPartidos.orderByDescending("league");
		ParseInstallation installation = ParseInstallation
				.getCurrentInstallation();
		// Leagues listed in the installation's "avoid_ligas" are excluded on the server side.
		if (installation.get("avoid_ligas") != null) {
			List<String> avoid_ligas = installation.getList("avoid_ligas");
			queryPartidos.whereNotContainedIn("league", avoid_ligas);
		}

		queryPartidos.whereGreaterThan("fecha", cal.getTime());
		queryPartidos.whereLessThan("fecha", cal2.getTime());

		queryPartidos.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> partidosList, com.parse.ParseException e) {
				if (e == null) {
					partido_data = partidosList
							.toArray(new ParseObject[partidosList.size()]);

					// Both fields point at the same array until the league query finishes and
					// replaces partido_data_search.
					partido_data_search = partido_data;

					ParseQuery queryligas = new ParseQuery("Liga");
					// Only leagues flagged available become headers; games of any other league end
					// up under "Otros".
					queryligas.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					queryligas.whereEqualTo("available", true);
					queryligas.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> ligasList,
								com.parse.ParseException e) {

							if (e != null) {
								findViewById(R.id.cargandobar_list1).setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
								return;
							}
							ligas = ligasList.toArray(new ParseObject[ligasList.size()]);

							LinearLayout l = (LinearLayout) findViewById(R.id.cargandobar_list1);
							l.setVisibility(View.GONE);

							PartidoActivity.this.partido_data_search = new ParseObject[1000];
							// Partidos filtrados
							ArrayList<ParseObject> lst_sort = new ArrayList<ParseObject>();

							// Today
							Date dat = new Date();
							SimpleDateFormat postFormat = new SimpleDateFormat(
									"dd");

							TimeZone tz = Calendar.getInstance().getTimeZone();
							postFormat.setTimeZone(tz);
							String newDateStr = postFormat.format(dat);
							int diaActual = Integer.parseInt(newDateStr);

							// Today
							Calendar calendar = Calendar.getInstance();

							Date fechaFiltro = calendar.getTime();
							SimpleDateFormat postFormater = new SimpleDateFormat(
									"dd");
							TimeZone tz1 = calendar.getTimeZone();
							postFormat.setTimeZone(tz1);
							String fechaFiltroAsString = postFormat
									.format(fechaFiltro);
							int diaFiltro = Integer.parseInt(fechaFiltroAsString);

							// Same day-of-month filter as the "hoy" branch of the dia receiver, so
							// the first screen shows today's games.
							for (int j = 0; j < partido_data.length; j++) {

								// Game date
								SimpleDateFormat dat1 = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:SS");
								String t = partido_data[j].getString("date");

								Date pubDate = null;
								try {
									pubDate = dat1.parse(t);
								} catch (ParseException e1) {
									e1.printStackTrace();
								}

								SimpleDateFormat postFormater3 = new SimpleDateFormat(
										"dd");

								TimeZone tz2 = Calendar.getInstance()
										.getTimeZone();
								postFormater3.setTimeZone(tz2);
								String newDateStr3 = postFormater3
										.format(pubDate);
								int diaPartido = Integer.parseInt(newDateStr3);

								// Game today
								if (diaPartido == diaFiltro) {
									lst_sort.add(partido_data[j]);
								}

							}

							partido_data_search = lst_sort
									.toArray(new ParseObject[lst_sort.size()]);

							if (partido_data_search != null) {
								MyPinnedSectionListAdapter adapter = new MyPinnedSectionListAdapter(
										PartidoActivity.this, R.layout.listview_item_row,
										prepareItems());

								setListAdapter(adapter);
							}
						}
					});

					// The list view must be a PinnedSectionListView or this cast fails; the
					// listener is set again on every successful game query.
					PinnedSectionListView list = (PinnedSectionListView) getListView();

					// listening to single list item on click
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Rebuilds the items from the current fields to map the tapped
							// position; it matches the shown rows only while partido_data_search
							// and ligas are unchanged since the adapter was set. Header taps do
							// nothing.
							if (prepareItems().get(position).type != Item.SECTION) {
								ParseObject match = prepareItems().get(position).obj;

								Intent i = new Intent(PartidoActivity.this, PartidoTabs.class);

								// sending the game data to next activity
								i.putExtra("objectId", match.getObjectId());
								i.putExtra("espn_id",
										match.getString("espn_id"));
								i.putExtra("local", match.getString("teamB"));
								i.putExtra("visitante",
										match.getString("teamA"));
								i.putExtra("local_espn",
										match.getString("teamB_espn"));
								i.putExtra("visitante_espn",
										match.getString("teamA_espn"));
								i.putExtra("score_local",
										String.valueOf(match.getInt("teamB_score")));
								i.putExtra("score_visitante", String.valueOf(match.getInt("teamA_score")));

								SimpleDateFormat sdf = new SimpleDateFormat(
										"HH:mm");

								Date oldDate = match.getDate("fecha");
								// Same five-hour shift as the row's time, so the detail screen
								// shows the same HH:mm as the list.
								Date oldDate1 = new Date(
										oldDate.getTime() + 18000000);
								String date1 = sdf.format(oldDate1);

								// time
								i.putExtra("time",
										date1);

								// starting new activity
								startActivity(i);

							} else {
								return;
							}

						}
					});
				} else {
					// A failed game query leaves the previous list and fields in place.
					findViewById(R.id.cargandobar_list1).setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
