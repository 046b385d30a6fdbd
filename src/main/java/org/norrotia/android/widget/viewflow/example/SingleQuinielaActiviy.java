/*
 * Shows the active betting period of one quiniela and lets the user submit a pick for each of its
 * matches. onCreate chains two background Parse queries: the first finds the active Periodo for
 * the quinielaid extra, and the second loads that period's Match rows. Between the two queries,
 * the current user's Quinielas array decides whether this period was already played. One of three
 * panels is then made visible: the pick list, the done panel with share buttons, or the
 * not-available panel. Submitting turns the adapter's selections into Bets objects, which
 * EnviarQuiniela saves before adding the period to the user's Quinielas.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;

import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.QuinielaAdapter;
import org.json.JSONArray;
import org.json.JSONException;

public class SingleQuinielaActiviy extends SherlockActivity{
	
	private ListView quiniela;
	/**
	 * Matches of the period in query order; adapter row i and bet i both refer to element i.
	 */
	ParseObject[] quiniela_data;
	ParseObject[] quinielas_data;
	ProgressDialog dialog;
	Button enviar_quiniela,sharefb,sharetw,close;
	/**
	 * objectId of the active period, set in the first query callback and read by the second query,
	 * the submit handler, the share links and the saved bets.
	 */
	String periodo;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_quiniela);

        Bundle extras = getIntent().getExtras();
        
        ParseQuery query = new ParseQuery("Periodo");
        // Keeps only the active periods of the quiniela given by the quinielaid extra, lowest
        // Index first, and the callback uses the first one.
        query.whereEqualTo("Quiniela",extras.getString("quinielaid"));
		query.whereEqualTo("Estado","Activo");
		query.orderByAscending("Index");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> periodos, com.parse.ParseException e) {
				// An error and an empty result both fall to the else branch, which shows only the
				// not-available panel.
				if (e == null && periodos.size() > 0) {
					final ParseObject periodoUltimo = periodos.get(0);
					periodo = periodoUltimo.getObjectId();
					// check if user has filled the quiniela of this period
					final ParseUser user = ParseUser.getCurrentUser();
		 			final JSONArray quinielas;
		 			// A user with no Quinielas field is treated as having an empty list, so the
		 			// loop below finds no match.
		 			if(user.getJSONArray("Quinielas")!=null){
		 				quinielas = user.getJSONArray("Quinielas");
		 			}else{
		 				quinielas = new JSONArray();
		 			}
		 			// we verify if the user has already participated in this period
		 			boolean ha_participado = false;
		 			for (int i = 0; i < quinielas.length(); i++)	{	 
		                try {
		                	// Each entry is a period objectId stored by EnviarQuiniela, and a
		                	// match with the current periodo means the user already submitted this
		                	// period.
		                	if(quinielas.get(i).equals(periodo)) {	                		
		                		ha_participado = true;
		                	} 	                	
		                } catch (JSONException e1) {
		                	e1.printStackTrace();
		                }
		            }
		 			// Copied to a final local because the anonymous callback below can only read
		 			// final locals.
		 			final boolean participacion = ha_participado;
			
		 			// we get the matches of this period
					ParseQuery query = new ParseQuery("Match");
					query.whereEqualTo("Periodo", periodo);
					query.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> partidos, com.parse.ParseException e) {
							
							if (e == null && participacion == false) {
								
								quiniela_data = partidos.toArray(new ParseObject[partidos.size()]);
								quiniela = (ListView) findViewById(R.id.listView4);
								QuinielaAdapter adapter = new QuinielaAdapter(SingleQuinielaActiviy.this, R.layout.layout_row_quiniela, quiniela_data);
								quiniela.setAdapter(adapter);
								//add the listener on the button
								enviar_quiniela = (Button) findViewById(R.id.enviar_quiniela);
								enviar_quiniela.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										//suscribirce a las notificaciones del periodo
										PushService.subscribe(getBaseContext(), "periodo_"+periodo, MainActivity.class);
										QuinielaAdapter adapter = (QuinielaAdapter) quiniela.getAdapter();
										// selectores holds one entry per row: 0 while nothing is
										// picked, otherwise the view id of the checked
										// RadioButton. With {id1, 0, id3} the loop builds bet 0,
										// then stops at row 1 with the toast, and nothing is
										// saved.
										int[] selecciones = adapter.selectores;
										ParseObject[] objects_to_save = new ParseObject[selecciones.length];
										for(int i=0; i < selecciones.length; i++){
											if(selecciones[i] == 0){
												Toast.makeText(SingleQuinielaActiviy.this, "Selecciona todas las opciones para usar la quiniela.", Toast.LENGTH_SHORT).show();
												return;
											}else{
												RadioButton checkedRadioButton = (RadioButton)findViewById(selecciones[i]);
												//build a new bet
												ParseUser user = ParseUser.getCurrentUser();
												ParseObject bet = new ParseObject("Bets");
												bet.put("Periodo", periodo);
												bet.put("Quiniela", extras.getString("quinielaid"));
												bet.put("User", user.getObjectId());
												bet.put("Match", quiniela_data[i].getObjectId());
												// Visitante scores 3, Local 2 and Empate 1, stored
												// as strings; a button text outside these three
												// leaves the bet without Team and Puntos.
												if(checkedRadioButton.getText().equals("Visitante")){
													bet.put("Team", "Visitante");
													bet.put("Puntos", "3");
												}else if(checkedRadioButton.getText().equals("Local")){
													bet.put("Team", "Local");
													bet.put("Puntos", "2");
												}else if(checkedRadioButton.getText().equals("Empate")){
													bet.put("Team", "Empate");
													bet.put("Puntos", "1");
												}										
												objects_to_save[i] = bet;
											}
										}
										// calling the task to save the bets
										new EnviarQuiniela().execute(objects_to_save);
									}
								});
								RelativeLayout no = (RelativeLayout) findViewById(R.id.quiniela_no_disponible);
				 		        // Hides the other two panels so only the pick list is visible.
				 		        no.setVisibility(View.GONE);
				 		        RelativeLayout hecha = (RelativeLayout) findViewById(R.id.quiniela_hecha);
				 		        hecha.setVisibility(View.GONE);
				 		        RelativeLayout lista = (RelativeLayout) findViewById(R.id.quiniela_list);
				 		        lista.setVisibility(View.VISIBLE);
								
							}else if (e != null && participacion == false){
								Toast.makeText(SingleQuinielaActiviy.this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							}else{
								// Reached whenever the user already took part, whatever e holds;
								// it shows the done panel and wires the share buttons.
								RelativeLayout hecha = (RelativeLayout) findViewById(R.id.quiniela_hecha);
				 		        hecha.setVisibility(View.VISIBLE);
				 		        sharetw = (Button) findViewById(R.id.share_tw);
				 		        sharetw.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										 ParseUser currentUser = ParseUser.getCurrentUser();
										 // The share link is built from the period id and the
										 // current user's objectId, and the Facebook button below
										 // builds the same link.
										 String url = "http://www.futbolapp.example/quinielas/"+periodo+"/"+ currentUser.getObjectId();
										 new TwitterAsync().execute("Acabo de hacer mi quiniela en "+url);
									}
								});
					 		    sharefb = (Button) findViewById(R.id.share_fb);
					 		    sharefb.setOnClickListener(new View.OnClickListener() {
								
									@Override
									public void onClick(View view) {
										 ParseUser currentUser = ParseUser.getCurrentUser();
										 String url = "http://www.futbolapp.example/quinielas/"+periodo+"/"+ currentUser.getObjectId();
										 new FacebookAsync().execute("Prueba1","/me/futbolapp:publica", url);	
										 
									}
								});
				 		        RelativeLayout lista = (RelativeLayout) findViewById(R.id.quiniela_list);
				 		        lista.setVisibility(View.GONE);
							}
							
						}	
					});     
		        }else{
		        	RelativeLayout no = (RelativeLayout) findViewById(R.id.quiniela_no_disponible);
		 		    no.setVisibility(View.VISIBLE);
		 		    RelativeLayout hecha = (RelativeLayout) findViewById(R.id.quiniela_hecha);
		 		    hecha.setVisibility(View.GONE);
		 		    RelativeLayout lista = (RelativeLayout) findViewById(R.id.quiniela_list);
		 		    lista.setVisibility(View.GONE);
		        }
			}
		});
        
	}
	   
		

	/**
	 * Saves the bets in background and records the period on the current user; if a bet
	 * fails to save, the period is not recorded and the error is shown.
	 */
	private class EnviarQuiniela extends AsyncTask<ParseObject[], Float, String> {
		/**
		 * Set when a bet fails to save; onPostExecute checks it to choose between the error toast
		 * and the done panel.
		 */
		ParseException error;
		@Override
	    protected void onPreExecute() {
	        // The dialog goes into the outer field so onPostExecute can dismiss it on the UI
	        // thread.
	        dialog = ProgressDialog.show(SingleQuinielaActiviy.this, "", "Loading. Please wait...", true);
	    }

		@Override
		protected String doInBackground(ParseObject[]... params) {
			final ParseObject[] objectos = params[0];
			
			final int progress_max = objectos.length;
			// Saves one bet at a time and stops at the first failure, and any bets saved before it
			// stay saved.
			for(int i=0; i < objectos.length; i++){
				try {
					objectos[i].save();
				} catch (ParseException e) {
					e.printStackTrace();
					error = e;
					return null;
				}
				// update quiniela status
				publishProgress((float)i/progress_max);
			}
			
			ParseUser user = ParseUser.getCurrentUser();
			final JSONArray misquinielas;
			if(user.getJSONArray("Quinielas")!=null){
 				misquinielas = user.getJSONArray("Quinielas");
 			}else{
 				misquinielas = new JSONArray();
 			}
			// All bets carry the same Periodo, so the first bet's value is used; this needs at
			// least one bet in the array.
			misquinielas.put(objectos[0].getString("Periodo"));
			user.put("Quinielas", misquinielas);
			try {
				// A failure here is only logged and error stays null, so onPostExecute still shows
				// the done panel.
				user.save();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return objectos[0].getString("Periodo");
		}
		
		
		@Override
		protected void onPostExecute(String s){
			dialog.dismiss();
			if(error != null){
				Toast.makeText(SingleQuinielaActiviy.this, "Error : " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			RelativeLayout hecha = (RelativeLayout) findViewById(R.id.quiniela_hecha);
	 		hecha.setVisibility(View.VISIBLE);
	 		RelativeLayout lista = (RelativeLayout) findViewById(R.id.quiniela_list);
	 		lista.setVisibility(View.GONE);
		}
		
	}
	    
}
