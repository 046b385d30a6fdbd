/*
 * Binds an array of news objects to list rows, each showing the object's "imagen" address as a
 * picture and its "titulo" as text. Rows are inflated once and reused through a holder stored in
 * the row's tag. Pictures load asynchronously through the shared image loader, with a stub
 * drawable and memory and disc caching.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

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
 * News rows: the Noticia's picture and its title.
 */
public class NewsAdapter extends ArrayAdapter<ParseObject> {
	Context context;
	int layoutResourceId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ParseObject data[] = null;

	public NewsAdapter(Context context, int layoutResourceId, ParseObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.i)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		NoticiaHolder holder = null;

		if (row == null) {
			// The cast requires the adapter's context to be an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new NoticiaHolder();
			holder.image = (ImageView) row.findViewById(R.id.news2_image);
			holder.txtTitle = (TextView) row.findViewById(R.id.news2_title);
			row.setTag(holder);
		} else {
			holder = (NoticiaHolder) row.getTag();
		}

		ParseObject noticia = data[position];
		holder.txtTitle.setText(noticia.getString("titulo"));
		// Both fields are set on every call, so a reused row never keeps the previous item's
		// title; the loader shows the stub until the new picture arrives.
		imageLoader.displayImage(noticia.getString("imagen"), holder.image, options);

		return row;
	}

	static class NoticiaHolder {
		ImageView image;
		TextView txtTitle;
	}

}
