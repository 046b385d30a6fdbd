package org.norrotia.android.widget.viewflow.example.Path;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Menu view with one button per entry; a tap reports the entry's index to the callback.
 */
public class specialmenu extends LinearLayout {

	private specialmenuCallBack callback;

	// width: the view's minimum width in pixels; columns: buttons per row.
	public specialmenu(Context context, int width, int columns, ArrayList<specialmenuModel> model) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setMinimumWidth(width);

		LinearLayout fila = null;
		for (int i = 0; i < model.size(); i++) {
			if (i % columns == 0) {
				fila = new LinearLayout(context);
				fila.setOrientation(LinearLayout.HORIZONTAL);
				addView(fila);
			}
			specialmenuModel m = model.get(i);
			Button boton = new Button(context);
			boton.setBackgroundResource(m.Rid);
			boton.setText(m.name);
			final int index = i;
			boton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.subMenuEvent(index);
				}
			});
			fila.addView(boton);
		}
	}

	public void setspecialmenuCallBack(specialmenuCallBack callback) {
		this.callback = callback;
	}

}
