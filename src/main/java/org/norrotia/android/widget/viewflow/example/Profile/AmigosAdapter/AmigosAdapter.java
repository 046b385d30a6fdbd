/*
 * Binds an array of ParseUser objects to list rows. Each row shows the user's username and an
 * avatar image loaded from the URL stored in the user's "avatar" field. Rows are recycled with the
 * view-holder pattern: a newly inflated row gets an EquipoHolder cached in its tag, and reused
 * rows read that holder back. The context passed in must be an Activity, because inflation casts
 * it to one.
 */
package org.norrotia.android.widget.viewflow.example.Profile.AmigosAdapter;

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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseUser;

import org.norrotia.android.widget.viewflow.example.R;

public class AmigosAdapter extends ArrayAdapter<ParseUser> {
	Context context;
	int layoutResourceId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * This is the same array handed to the superclass, and getView indexes it directly by
	 * position, so it must match the adapter's item list.
	 */
	ParseUser data[] = null;
	public AmigosAdapter(Context context, int layoutResourceId, ParseUser[] objects){
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = objects;
	}
		

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EquipoHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new EquipoHolder();
			holder.txtTitle = (TextView)row.findViewById(R.id.eq_text);
			holder.image = (ImageView)row.findViewById(R.id.eq_image);
			
			row.setTag(holder);
		}
		else {
			holder = (EquipoHolder)row.getTag();
		}

		ParseUser usuario = data[position];
		holder.txtTitle.setText(usuario.getUsername());
		
		// The shared ImageLoader singleton is fetched again and initialised with a default
		// configuration on every row bind, before displayImage is called.
		imageLoader=ImageLoader.getInstance();
		ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(img);
		
		// The image shows drawable i as a placeholder while it loads, and the result is cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.i)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		
		imageLoader.displayImage(usuario.getString("avatar"), holder.image, options);
		
		return row;
	}

	/**
	 * Keeps the row's title and image views so a recycled row skips the findViewById lookups.
	 */
	static class EquipoHolder {
		TextView txtTitle;
		ImageView image;
	}
}
