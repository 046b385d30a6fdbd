/*
 * Binds an array of chat message objects to list rows, one row per message. Each row shows the
 * author's name, the author's avatar, the message text and an optional photo. Rows are inflated
 * once and then reused through a holder kept in the row's tag. Both images load asynchronously
 * through the process-wide image loader, using one shared set of options.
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
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.norrotia.android.widget.viewflow.example.R;

/**
 * Chat rows: the author's avatar and name, the message text and its photo when it has one.
 */
public class ChatAdapter extends ArrayAdapter<ParseObject> {
	Context context;
	int layoutResourceId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ParseObject data[] = null;

	/**
	 * context must be an Activity, because getView casts it to get a layout inflater; getView
	 * reads data by position directly.
	 */
	public ChatAdapter(Context context, int layoutResourceId, ParseObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		// Avatar and photo share these options: the stub drawable shows while an image loads, and
		// loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.i)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ChatHolder holder = null;

		// Views are looked up only when a row is first inflated; a recycled row brings its holder
		// back through its tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ChatHolder();
			holder.avatar = (ImageView) row.findViewById(R.id.chat_avatar);
			holder.user = (TextView) row.findViewById(R.id.chat_user);
			holder.dice = (TextView) row.findViewById(R.id.chat_dice);
			holder.foto = (ImageView) row.findViewById(R.id.imgView);
			row.setTag(holder);
		} else {
			holder = (ChatHolder) row.getTag();
		}

		ParseObject mensaje = data[position];
		ParseUser user = (ParseUser) mensaje.get("user");
		// Without an author the name is empty and the avatar slot is cleared.
		if (user != null) {
			holder.user.setText(user.getUsername());
			imageLoader.displayImage(user.getString("avatar"), holder.avatar, options);
		} else {
			// A recycled row still holds the previous author's name, so it has to be overwritten
			// even when there is no author.
			holder.user.setText("");
			imageLoader.displayImage(null, holder.avatar, options);
		}
		holder.dice.setText(mensaje.getString("mensaje"));

		ParseFile foto = (ParseFile) mensaje.get("foto");
		if (foto != null) {
			holder.foto.setVisibility(View.VISIBLE);
			imageLoader.displayImage(foto.getUrl(), holder.foto, options);
		} else {
			// A recycled row may come from a message that had a photo, so the slot is hidden
			// explicitly rather than left as it was.
			holder.foto.setVisibility(View.GONE);
		}

		return row;
	}

	static class ChatHolder {
		ImageView avatar;
		TextView user;
		TextView dice;
		ImageView foto;
	}

}
