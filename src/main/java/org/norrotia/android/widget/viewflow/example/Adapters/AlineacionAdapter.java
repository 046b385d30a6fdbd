/*
 * Shows a two-column lineup list. Row N pairs the Nth entry of one JSON array with the Nth entry
 * of a second array, and each side shows a "numero" and a "jugador" string. Only the first array
 * is handed to ArrayAdapter, so it alone sets the row count and the second array must be at least
 * as long. Views are recycled through a holder stored as the row's tag.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.norrotia.android.widget.viewflow.example.R;

public class AlineacionAdapter extends ArrayAdapter<JSONObject> {



	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	JSONObject[] dataLocal = null;
	JSONObject[] dataVisitantes = null;
	int layoutResourceId;
	Context context;

	/**
	 * getView casts the context to Activity to get an inflater, so it must be an Activity.
	 */
	public AlineacionAdapter(Context context, int layoutResourceId,
			JSONObject[] dataLocal, JSONObject[] dataVisitantes) {
		super(context, layoutResourceId, dataLocal);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.dataLocal = dataLocal;
		this.dataVisitantes = dataVisitantes;

	}

	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GenericListHolder holder = null;

		// A fresh row looks up its four text views once and keeps them in its tag, and a recycled
		// row reuses them from there.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new GenericListHolder();
			holder.numero_local = (TextView) row.findViewById(R.id.numero_local);
			holder.numero_visitante = (TextView) row.findViewById(R.id.numero_visitante);
			holder.nombre_local = (TextView) row.findViewById(R.id.nombre_local);
			holder.nombre_visitante = (TextView) row.findViewById(R.id.nombre_visitante);
			row.setTag(holder);
		} else {
			holder = (GenericListHolder) row.getTag();
			
		}

			JSONObject local = dataLocal[position];
			// The same position indexes this array, so a second array shorter than the first
			// throws ArrayIndexOutOfBoundsException here.
			JSONObject visitante = dataVisitantes[position];
			
			// A missing "numero" or "jugador" key stops filling at that field; the fields after it
			// stay empty rather than showing a recycled row's text.
			holder.numero_local.setText("");
			holder.numero_visitante.setText("");
			holder.nombre_local.setText("");
			holder.nombre_visitante.setText("");
			try {

				holder.numero_local.setText(local.getString("numero"));
				holder.numero_visitante.setText(visitante.getString("numero"));
				holder.nombre_local.setText(local.getString("jugador"));
				holder.nombre_visitante.setText(visitante.getString("jugador"));
				
			} catch (JSONException e) {
				// A JSON error is only printed, and the row is still returned with whatever text
				// was set before it.
				e.printStackTrace();
			}
		return row;

	}

	static class GenericListHolder {
		TextView numero_local;
		TextView numero_visitante;
		TextView nombre_local;
		TextView nombre_visitante;

	}
}
