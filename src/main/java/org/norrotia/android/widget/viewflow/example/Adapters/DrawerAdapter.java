/*
 * Builds navigation-drawer rows from a string list. Each row shows its label in a thin Roboto font
 * loaded from the assets folder, with an icon chosen by the row's position.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.norrotia.android.widget.viewflow.example.R;

public class DrawerAdapter extends ArrayAdapter<String> {
	Context context;
	int resourceLayout;
	private ArrayList<String> TextValue = new ArrayList<String>();

	public DrawerAdapter(Context context, int layoutResourceId,
			ArrayList<String> textValue) {
		// The same list goes to ArrayAdapter, so its size sets the number of rows and it also
		// supplies each label.
		super(context, layoutResourceId, textValue);
		this.resourceLayout = layoutResourceId;
		this.context = context;
		this.TextValue = textValue;

	}

	/**
	 * No view recycling: every call inflates a new row and loads the font from assets again, even
	 * when convertView is given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceLayout, parent, false);

		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");
		TextView text1 = (TextView) rowView.findViewById(R.id.tt);
		text1.setText(TextValue.get(position));
		text1.setTypeface(font);
		
		ImageView image = (ImageView) rowView.findViewById(R.id.image);
		
		// Icons are tied to position, not to label text, so reordering the list leaves the icons
		// where they were. Positions 0 to 4 each have their own drawable, and every later position
		// gets one shared default.
		switch (position) {
		case 0:		
			image.setImageResource(R.drawable.favoritos);
			break;
		case 1:		
			image.setImageResource(R.drawable.ic_action_bola2x);
			break;
		case 2:
				
			image.setImageResource(R.drawable.ic_action_dude2x);
			break;
		case 3:	
		
			image.setImageResource(R.drawable.ic_action_playera2x);
		break;
		case 4:	
			
			image.setImageResource(R.drawable.ic_copa);
		break;

		default:

			image.setImageResource(R.drawable.ic_action_picture_14); 
			break;
		}

		return rowView;
	}

}
