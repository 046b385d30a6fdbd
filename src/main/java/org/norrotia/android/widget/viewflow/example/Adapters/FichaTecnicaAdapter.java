/*
 * Renders a match sheet from JSON rows. Each row's "tipo" picks one of four sections: a title; a
 * goals line with local and visiting scorer names; a key with local and visiting values; or a
 * lineup entry with number and player. Each matching branch hides the other three sections and
 * shows its own, so a recycled row switches between kinds. Views are cached in a holder on the
 * row's tag.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.norrotia.android.widget.viewflow.example.R;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaTecnicaAdapter extends ArrayAdapter<JSONObject> {



	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	JSONObject[] data = null;
	int layoutResourceId;
	Context context;

	public FichaTecnicaAdapter(Context context, int layoutResourceId,
			JSONObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

	}

	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GenericListHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new GenericListHolder();
			// One layout carries all four sections, so every id looked up here must exist in it
			// whatever kind the row is.
			holder.local = (TextView) row.findViewById(R.id.local);
			holder.visitante = (TextView) row.findViewById(R.id.visitante);
			holder.llave = (TextView) row.findViewById(R.id.llave);
			holder.numero_jugador = (TextView) row.findViewById(R.id.number);
			holder.nombre_jugador = (TextView) row.findViewById(R.id.player);
			holder.titulo = (TextView) row.findViewById(R.id.titulo);
			holder.golesLocal = (TextView) row.findViewById(R.id.goles_local);
			holder.golesVisitante = (TextView) row.findViewById(R.id.goles_visitante);
			
			holder.alineacionLayout =(LinearLayout)row.findViewById(R.id.layout_alineacion);
			holder.fichaLayout =(LinearLayout)row.findViewById(R.id.layout_ficha);
			holder.tituloLayout =(LinearLayout)row.findViewById(R.id.layout_titulo);
			holder.golesLayout =(LinearLayout)row.findViewById(R.id.layout_goles);
			
			row.setTag(holder);
		} else {
			holder = (GenericListHolder) row.getTag();
			
		}

			JSONObject temp = data[position];
			
			try {

				// These checks are separate ifs, not else-ifs, and each one reads "tipo" again. A
				// value that matches none of them leaves visibility and text as the recycled row
				// had them.
				if(temp.getString("tipo").equals("titulo")){
					holder.alineacionLayout.setVisibility(View.GONE);
					holder.fichaLayout.setVisibility(View.GONE);
					holder.golesLayout.setVisibility(View.GONE);
					
					holder.tituloLayout.setVisibility(View.VISIBLE);
					
					holder.titulo.setText(temp.getString("titulo"));
				}
				if(temp.getString("tipo").equals("goles")){
					holder.alineacionLayout.setVisibility(View.GONE);
					holder.fichaLayout.setVisibility(View.GONE);
					holder.tituloLayout.setVisibility(View.GONE);
					
					holder.golesLayout.setVisibility(View.VISIBLE);
					holder.golesLocal.setText(temp.getString("nombresLocal"));
					holder.golesVisitante.setText(temp.getString("nombresVisitante"));
				}
				
				if(temp.getString("tipo").equals("ficha")){
					holder.alineacionLayout.setVisibility(View.GONE);
					holder.golesLayout.setVisibility(View.GONE);
					holder.tituloLayout.setVisibility(View.GONE);
					
					holder.fichaLayout.setVisibility(View.VISIBLE);
					
					holder.llave.setText(temp.getString("llave"));
					holder.local.setText(temp.getString("local"));
					holder.visitante.setText(temp.getString("visitante"));
					
				}
				
				// "local" and "visitantes" rows use the same lineup section and fill it in the
				// same way; only their "tipo" differs.
				if(temp.getString("tipo").equals("local")){
					holder.fichaLayout.setVisibility(View.GONE);
					holder.golesLayout.setVisibility(View.GONE);
					holder.tituloLayout.setVisibility(View.GONE);
					
					holder.alineacionLayout.setVisibility(View.VISIBLE);
					
					holder.nombre_jugador.setText(temp.getString("jugador"));
					// A one-character number gets a leading space so single and double digits line
					// up: "7" becomes " 7", while "10" is shown as is.
					if(temp.getString("numero").length()==1){
					holder.numero_jugador.setText(" "+temp.getString("numero"));
					}else{
						holder.numero_jugador.setText(temp.getString("numero"));
					}
					
				}
				if(temp.getString("tipo").equals("visitantes")){
					holder.fichaLayout.setVisibility(View.GONE);
					holder.golesLayout.setVisibility(View.GONE);
					holder.tituloLayout.setVisibility(View.GONE);
					
					holder.alineacionLayout.setVisibility(View.VISIBLE);
					
					holder.nombre_jugador.setText(temp.getString("jugador"));
					if(temp.getString("numero").length()==1){
						holder.numero_jugador.setText(" "+temp.getString("numero"));
						}else{
							holder.numero_jugador.setText(temp.getString("numero"));
						}
					
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		return row;

	}

	static class GenericListHolder {
		TextView local;
		TextView visitante;
		
		TextView llave;
		
		TextView numero_jugador;
		TextView nombre_jugador;
		
		TextView titulo;
		
		TextView golesLocal;
		TextView golesVisitante;
		
		
		
		LinearLayout alineacionLayout;
		LinearLayout golesLayout;
		LinearLayout fichaLayout;
		LinearLayout tituloLayout;


	}
}
