/*
 * Robolectric tests of ProfileActivity, which the drawer's first entry opens, and of its three
 * ViewPager tabs: followed teams, followed matches and friends. What the tabs show comes from the
 * device's push channels, set through subscribe, and from the user's amigos list. A team_ channel
 * picks Equipos by espn_id, a game_ channel picks matches, and a channel with neither prefix picks
 * nothing. Tabs are reached by swiping the pager and reading the fragment it registered under its
 * switcher tag.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;
import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.Profile.Tabs.Partidos;
import org.norrotia.android.widget.viewflow.example.SinglePartido.PartidoTabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	@Test
	public void favoritosShowsTheUsersTeamsMatchesAndFriends() throws ParseException {
		ParseUser ana = signUp("ana");
		// beto is a stored _User, and his objectId goes into ana's amigos.
		ParseObject beto = save("_User", "username", "beto");
		ana.put("amigos", Arrays.asList(beto.getObjectId()));
		ana.put("avatar", "http://fotos.example/ana.png");
		ana.save();
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		save("Equipos", "espn_id", "359", "name", "Toluca");
		save("Equipos", "espn_id", "360", "name", "Pumas");
		ParseObject partido = MainActivityTest.partido("Toluca", "Pumas", 0);
		MainActivityTest.partido("Chivas", "America", 0);
		// Follows team 359 and the Toluca match; Chivas is followed by neither channel.
		subscribe("team_359", "game_TolucaPumas");

		ProfileActivity profile = profileFromTheDrawer();

		assertEquals("ana", profile.getTitle().toString());
		assertEquals("ana", ((TextView) profile.findViewById(R.id.name)).getText().toString());
		// the avatar is loading: its stub shows
		assertEquals(R.drawable.i, shadowOf(((ImageView) profile.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
		// Once the profile is open, the signed-up user's channels include both subscribed
		// channels.
		assertTrue(ana.getList("channels").containsAll(Arrays.asList("team_359", "game_TolucaPumas")));
		assertEquals("[Toluca]", names(tab(profile, 0)));
		Partidos partidos = (Partidos) tab(profile, 1);
		// Tab 1 groups the followed match under its league header, so the match is row 1.
		assertEquals("[Liga MX, Toluca]", MainActivityTest.texts(partidos.getListAdapter()));
		partidos.getListView().performItemClick(null, 1, 1);
		Intent match = nextStarted();
		assertEquals(PartidoTabs.class.getName(), match.getComponent().getClassName());
		assertEquals(partido.getObjectId(), match.getStringExtra("objectId"));
		Activity amigos = tab(profile, 2);
		assertEquals("[beto]", names(amigos));
		// Tapping beto opens a profile titled with his name.
		list(amigos).performItemClick(null, 0, 0);
		assertEquals("beto", start(ProfileActivity.class, nextStarted()).getTitle().toString());
	}

	@Test
	public void teamChannelsPickTeamsAndGameChannelsPickMatches() {
		signUp("ana");
		save("Liga", "espn_id", "mex.1", "display", "Liga MX", "available", true);
		save("Equipos", "espn_id", "TolucaPumas", "name", "Toluca");
		save("Equipos", "espn_id", "ChivasAmerica", "name", "Chivas");
		save("Equipos", "espn_id", "AtlasLeon", "name", "Atlas");
		MainActivityTest.partido("Toluca", "Pumas", 0);
		MainActivityTest.partido("Chivas", "America", 0);
		MainActivityTest.partido("Atlas", "Leon", 0);
		// team_TolucaPumas matches an Equipos espn_id, game_ChivasAmerica matches the Chivas
		// match, and the bare AtlasLeon matches nothing, so Atlas shows in neither tab.
		subscribe("team_TolucaPumas", "game_ChivasAmerica", "AtlasLeon");

		ProfileActivity profile = profileFromTheDrawer();

		assertEquals("[Toluca]", names(tab(profile, 0)));
		assertEquals("[Liga MX, Chivas]", MainActivityTest.texts(((Partidos) tab(profile, 1)).getListAdapter()));
	}

	@Test
	public void aFriendWithoutChannelsOrFriendsGetsEmptyTabs() throws ParseException {
		ParseUser ana = signUp("ana");
		ParseObject beto = save("_User", "username", "beto");
		ana.put("amigos", Arrays.asList(beto.getObjectId()));
		ana.save();
		save("Equipos", "espn_id", "359", "name", "Toluca");
		MainActivityTest.partido("Toluca", "Pumas", 0);
		subscribe("team_359", "game_TolucaPumas");
		// beto has no channels and no amigos, so the profile opened from his row must leave every
		// tab empty.
		list(tab(profileFromTheDrawer(), 2)).performItemClick(null, 0, 0);

		ProfileActivity profile = start(ProfileActivity.class, nextStarted());

		assertEquals("beto", ((TextView) profile.findViewById(R.id.name)).getText().toString());
		for (int i = 0; i < 3; i++) {
			Activity tab = tab(profile, i);
			// Tab 1, Partidos, uses cargandobar_list1 and the others use cargandobar_list2; each
			// bar must be hidden and no adapter set.
			int bar = i == 1 ? R.id.cargandobar_list1 : R.id.cargandobar_list2;
			assertEquals(View.GONE, tab.findViewById(bar).getVisibility());
			assertNull(list(tab).getAdapter());
		}
	}

	@Test
	public void failedQueriesHideTheTabsLoadingBarsAndShowTheError() throws ParseException {
		ParseUser ana = signUp("ana");
		// amigos names x, which no stored user has.
		ana.put("amigos", Arrays.asList("x"));
		ana.put("channels", Arrays.asList("game_TolucaPumas"));
		ana.save();
		MainActivityTest.partido("Toluca", "Pumas", 0);
		subscribe("team_359", "game_TolucaPumas");
		MainActivity main = start(MainActivity.class);
		nextStarted();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		Intent intent = nextStarted();
		// the matches arrive, then the network drops before the leagues
		IntentHelper.addObjectForKey(ana, "partidos");
		Partidos partidos = Robolectric.buildActivity(Partidos.class).create().get();
		offline(true);

		ProfileActivity profile = start(ProfileActivity.class, intent);

		assertEquals(View.GONE, partidos.findViewById(R.id.cargandobar_list1).getVisibility());
		// i takes only 0 and 2, the teams and friends tabs: both hide their bar and toast the
		// error.
		for (int i = 0; i < 3; i += 2) {
			Activity tab = tab(profile, i);
			assertEquals(View.GONE, tab.findViewById(R.id.cargandobar_list2).getVisibility());
			assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		}
	}

	private static void subscribe(String... channels) {
		for (String channel : channels) {
			// Each channel targets MainActivity; these tests look only at the channel names.
			PushService.subscribe(RuntimeEnvironment.getApplication(), channel, MainActivity.class);
		}
	}

	/** The profile the drawer's Favoritos entry opens. */
	private static ProfileActivity profileFromTheDrawer() {
		MainActivity main = start(MainActivity.class);
		// The first nextStarted() drops what MainActivity launches by itself, so the next one is
		// the drawer's ProfileActivity.
		nextStarted();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		return start(ProfileActivity.class, nextStarted());
	}

	/** The activity shown in the profile's tab, after swiping to it. */
	private static Activity tab(ProfileActivity profile, int position) {
		((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(position);
		idle();
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>; the tab
		// is found only after setCurrentItem and idle() have created it.
		return ((ActivityHostFragment) profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getHostedActivity();
	}

	private static ListView list(Activity tab) {
		// Partidos is a list activity using android.R.id.list; the other tabs use R.id.listView.
		return (ListView) tab.findViewById(tab instanceof Partidos ? android.R.id.list : R.id.listView);
	}

	/** The names a teams or friends tab shows. */
	private static String names(Activity tab) {
		ListAdapter adapter = list(tab).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A row's eq_text gives the team or friend name.
			names.add(((TextView) adapter.getView(i, null, list(tab)).findViewById(R.id.eq_text)).getText().toString());
		}
		return names.toString();
	}

}
