/*
 * Lists leagues with a checkbox each; a box is checked when the league's "espn_id" is absent from
 * an exclusion list. That list starts from the current Parse installation's "avoid_ligas" field,
 * or empty when the field is null. Each click edits the list and assigns it to the selector
 * activity's avoid_ligas field.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Leagues.LeaguesSelectorActivity;
import org.norrotia.android.widget.viewflow.example.R;

public class LigaAdapter extends ArrayAdapter<ParseObject> {



	ParseObject[] data = null;
	int layoutResourceId;
	LeaguesSelectorActivity context;
    List<String> avoid_ligas;
    DisplayImageOptions options;


	public LigaAdapter(LeaguesSelectorActivity context, int layoutResourceId,
			ParseObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

		//Inicialmente todas seran seleccionadas
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if(installation.get("avoid_ligas")!= null){
        	avoid_ligas = installation.getList("avoid_ligas");
        }else{
        	avoid_ligas = new ArrayList<String>();
        }
	}

	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		LigaHolder holder = null;

		if (row == null) {
			LayoutInflater inflater =  context.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new LigaHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.lig_text);
			holder.toggleButton = (CheckBox) row.findViewById(R.id.toggleButton);
			holder.mypos = position;

			row.setTag(holder);
		} else {
			holder = (LigaHolder) row.getTag();
			holder.toggleButton = (CheckBox) row.findViewById(R.id.toggleButton);
			holder.activated=true;
			
			
		}

			final ParseObject liga = data[position];
			
			// Each bind recomputes the checked state from the list and sets a fresh listener that
			// captures this row's league, so recycled checkboxes stay correct.
			holder.toggleButton.setChecked(getIsThisListPositionChecked(position));
			holder.toggleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The handler reads the state after the toggle: checked removes the id from
					// the exclusion list, and unchecked adds it.
					if(((CheckBox) v).isChecked()){
						avoid_ligas.remove(liga.getString("espn_id"));
					}else{
						avoid_ligas.add(liga.getString("espn_id"));
					}
					
					context.avoid_ligas=avoid_ligas;
					
				}
			});
			
			
			
			holder.txtTitle.setText(liga.getString("display"));
		return row;

	}

	static class LigaHolder {
		TextView txtTitle;
		CheckBox toggleButton;
		int mypos;
		boolean activated;

	
	}
	
	//Checa si esta seleccionada la posicion
	protected boolean getIsThisListPositionChecked(int position)
	{
		String item = data[position].getString("espn_id");
	    return !avoid_ligas.contains(item);   
	}
}
