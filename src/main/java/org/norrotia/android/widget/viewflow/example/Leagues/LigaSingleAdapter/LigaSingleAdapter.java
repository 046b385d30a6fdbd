/*
 * Binds an array of league objects to list rows showing each league's "display" name and a logo
 * image. The logo address is built from the league's "espn_id". Images load asynchronously through
 * the shared loader, which shows the stub drawable while loading and caches in memory and on disc.
 * Rows are reused through a holder kept in each row's tag.
 */
package org.norrotia.android.widget.viewflow.example.Leagues.LigaSingleAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseObject;

import org.norrotia.android.widget.viewflow.example.R;

/**
 * League rows: the league logo, loaded from its espn_id, and its display name.
 */
public class LigaSingleAdapter extends ArrayAdapter<ParseObject> {
	Context context;
	int layoutResourceId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ParseObject data[] = null;

	/**
	 * The context must be an Activity, because getView casts it to inflate rows.
	 */
	public LigaSingleAdapter(Context context, int layoutResourceId, ParseObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_copa)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		LigaHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new LigaHolder();
			holder.logo = (ImageView) row.findViewById(R.id.logoLiga);
			holder.txtTitle = (TextView) row.findViewById(R.id.lig_text);
			row.setTag(holder);
		} else {
			holder = (LigaHolder) row.getTag();
		}

		ParseObject liga = data[position];
		holder.txtTitle.setText(liga.getString("display"));
		// The address is a fixed prefix, the espn_id and a .png suffix; when espn_id is missing,
		// string concatenation writes the word null in its place.
		imageLoader.displayImage("http://www.crests.example/resources/images/ligas/" + liga.getString("espn_id") + ".png", holder.logo, options);

		return row;
	}

	static class LigaHolder {
		ImageView logo;
		TextView txtTitle;
	}

}
