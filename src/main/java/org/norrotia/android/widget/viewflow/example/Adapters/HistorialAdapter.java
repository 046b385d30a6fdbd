/*
 * Lists periods from ParseObjects, showing each one's name, its winner, and the points found for
 * it in a second list of score objects.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.R;

public class HistorialAdapter extends ArrayAdapter<ParseObject> {



	
	
	List<ParseObject>  data = null;
	List<ParseObject> puntos= null;
	int layoutResourceId;
	Context context;

	public HistorialAdapter(Context context, int layoutResourceId,
			List<ParseObject> data , List<ParseObject> puntos ) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.puntos = puntos;

		
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		HistorialHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new HistorialHolder();
			
			holder.nombre = (TextView) row.findViewById(R.id.nombre_periodo);
			holder.ganador = (TextView) row.findViewById(R.id.nombre_ganador);
			holder.puntos = (TextView) row.findViewById(R.id.puntos_periodo);
			

			

			row.setTag(holder);

		} else {

			holder = (HistorialHolder) row.getTag();
			
		

		}

			final ParseObject periodo = data.get(position);		
			
			
			//Inicializamos para preguntar
		holder.puntos.setText("En Curso");

		// Every score object is checked, and one whose "Periodo" equals this period's object id
		// sets the text. If two match, the later one wins: 3 then 5 shows "5 Pts". Each row costs
		// one full pass over the score list.
		for(int i=0;i<puntos.size();i++){
			ParseObject punto = puntos.get(i);
			
			if(periodo.getObjectId().equals(punto.get("Periodo"))){
				holder.puntos.setText(""+punto.getInt("Puntos")+" Pts");
			}
		}
			
		holder.nombre.setText(periodo.getString("Nombre"));
		
		//ponemos ganador o no lo hay
		if(periodo.getString("Ganador")!=null){
			holder.ganador.setText(periodo.getString("Ganador"));
		}else{
			holder.ganador.setText("Aun no hay ganador");
		}
		
		return row;

	}

	static class HistorialHolder {
		TextView nombre;
		TextView ganador;
		TextView puntos;
	}
}
