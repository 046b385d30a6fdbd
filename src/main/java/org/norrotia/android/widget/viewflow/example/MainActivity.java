/*
 * Hosts the navigation drawer and decides what each drawer position does. Positions 1 to 5 replace
 * content_frame with a section fragment; 0 and 6 to 9 start other activities. The section last
 * shown is kept in seccion, which onCreateOptionsMenu reads to add the day, favourites and leagues
 * actions only for the matches section. Every action except leagues goes out as a local broadcast
 * rather than being handled here.
 */
package org.norrotia.android.widget.viewflow.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.norrotia.android.widget.viewflow.example.Adapters.DrawerAdapter;
import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.Comunidad.ComunidadActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.Equipos.EquiposActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.Leagues.LeaguesSelectorActivity;
import org.norrotia.android.widget.viewflow.example.Leagues.LigasActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.News.NewsActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.Partidos.PartidoActivityHostFragment;

/**
 * Home screen: a navigation drawer whose entries show a section in content_frame or open a
 * screen. Without a signed-up user it hands over to RegisterActivity.
 */
public class MainActivity extends SherlockFragmentActivity {

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	String[] titulos;
	/**
	 * Drawer position of the section shown; the day buttons belong to the matches (1).
	 */
	int seccion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish skips setContentView, so no drawer is built for a screen
		// that is closing.
		if (ParseUser.getCurrentUser() == null) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		// Drawer entries and screen titles come from the same array, so drawer position i uses
		// titulos[i] as its title.
		titulos = getResources().getStringArray(R.array.planets_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, new ArrayList<String>(Arrays.asList(titulos))));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A restored activity gets its section fragment back from the fragment manager, so the
		// default section is chosen only on first creation.
		if (savedInstanceState == null) {
			selectItem(1);
		}
	}

	/**
	 * Maps a drawer position to its action and then closes the drawer; a position outside 0 to 9
	 * only closes it. For 0, the current user is stored under four IntentHelper keys before the
	 * profile screen starts.
	 */
	void selectItem(int position) {
		switch (position) {
		case 0:
			ParseUser usuario = ParseUser.getCurrentUser();
			IntentHelper.addObjectForKey(usuario, "profile");
			IntentHelper.addObjectForKey(usuario, "equipos");
			IntentHelper.addObjectForKey(usuario, "amigos");
			IntentHelper.addObjectForKey(usuario, "partidos");
			startActivity(new Intent(this, ProfileActivity.class));
			break;
		case 1:
			mostrar(new PartidoActivityHostFragment(), position);
			break;
		case 2:
			mostrar(new ComunidadActivityHostFragment(), position);
			break;
		case 3:
			mostrar(new EquiposActivityHostFragment(), position);
			break;
		case 4:
			mostrar(new LigasActivityHostFragment(), position);
			break;
		case 5:
			mostrar(new NewsActivityHostFragment(), position);
			break;
		case 6:
			startActivity(new Intent(this, NuestasQuinielas.class));
			break;
		case 7:
			startActivity(new Intent(this, QuinielaAmigos.class));
			break;
		case 8:
			startActivity(new Intent(this, CrearQuiniela.class));
			break;
		case 9:
			startActivity(new Intent(this, HistorialActivity.class));
			break;
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Records position as seccion before invalidating the menu, because the rebuilt menu reads it.
	 * For example, choosing position 4 removes the day buttons.
	 */
	void mostrar(Fragment fragment, int position) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		seccion = position;
		mDrawerList.setItemChecked(position, true);
		setTitle(titulos[position]);
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items are added by title with no ids, so onOptionsItemSelected tells them apart by their
		// titles.
		if (seccion == 1) {
			menu.add("Hoy").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add("Mañana").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add("Ayer").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add("Favoritos").setIcon(R.drawable.ic_action_silbato).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add("Ligas").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button, enabled in onCreate, toggles the drawer.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		String titulo = item.getTitle().toString();
		// PartidoActivity listens for these local broadcasts
		if (titulo.equals("Hoy")) {
			enviarDia("hoy");
		} else if (titulo.equals("Mañana")) {
			enviarDia("manana");
		} else if (titulo.equals("Ayer")) {
			enviarDia("ayer");
		} else if (titulo.equals("Favoritos")) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("silvato"));
		} else if (titulo.equals("Ligas")) {
			startActivity(new Intent(this, LeaguesSelectorActivity.class));
		} else {
			// Unmatched titles fall through to the superclass, which decides the return value.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Every day choice uses the same action "dia"; only the extra tells hoy, manana and ayer
	 * apart.
	 */
	void enviarDia(String dia) {
		Intent intent = new Intent("dia");
		intent.putExtra("dia", dia);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
