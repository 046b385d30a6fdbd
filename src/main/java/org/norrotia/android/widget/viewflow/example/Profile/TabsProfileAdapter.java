/*
 * Feeds a three-page fragment pager. A fresh host fragment is created whenever the pager asks for
 * a page, and each page is paired with a title from the given array.
 */
package org.norrotia.android.widget.viewflow.example.Profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.norrotia.android.widget.viewflow.example.Profile.Tabs.AmigosHost;
import org.norrotia.android.widget.viewflow.example.Profile.Tabs.EquiposHost;
import org.norrotia.android.widget.viewflow.example.Profile.Tabs.PartidosHost;

/**
 * Profile tabs: the user's teams, matches and friends.
 */
public class TabsProfileAdapter extends FragmentPagerAdapter {

	String[] titles;

	public TabsProfileAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new EquiposHost();
		case 1:
			return new PartidosHost();
		case 2:
			return new AmigosHost();
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around the array: with two titles, page 2 shows titles[0].
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the cases in getItem.
		return 3;
	}
}
