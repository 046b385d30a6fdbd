/*
 * Supplies a two-page fragment pager whose pages also carry icons for a pager indicator: the
 * community host fragment at 0 and the support host fragment at 1. The page count comes from the
 * icon array, so the fragments in getItem have to keep pace with it.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SinglePartido.Apoyo.ApoyoHostFragment;
import org.norrotia.android.widget.viewflow.example.SinglePartido.Comunidad.ComunidadActivityHostFragment;

/**
 * Match screen tabs with icons: the match chat first, then the support meter.
 */
public class TabsPagerIconsAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private static final int[] ICONS = { R.drawable.comments, R.drawable.ic_action_amplifier2 };
	String[] titles;

	public TabsPagerIconsAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new ComunidadActivityHostFragment();
		case 1:
			return new ApoyoHostFragment();
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around the array: with two titles, position 3 gets titles[1].
		return titles[position % titles.length];
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index];
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}
}
