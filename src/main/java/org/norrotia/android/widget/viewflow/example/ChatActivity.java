/*
 * Chat screen for one match that loads the match's messages from Parse and lets the user post new
 * ones. The match's objectId comes from the launching intent. ChatLoader queries the Mensaje rows
 * pointing at that Partido, newest first, and stores them in the shared obj array; back on the UI
 * thread it rebuilds the list adapter. The send button saves a new Mensaje in the background and
 * starts another load once the save succeeds, and the refresh menu item starts one on demand.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;
import java.util.Timer;

import org.norrotia.android.widget.viewflow.example.Adapters.ChatAdapter;

public class ChatActivity extends SherlockActivity {
	
	ListView chatlist;
	String espn_id;
	String objectId;
	/**
	 * Shared by every ChatLoader run; each run shows a new dialog here and dismisses it when the
	 * load ends.
	 */
	ProgressDialog dialog;
	Button enviar;
	EditText caja;
	/**
	 * Messages from the latest successful load, newest first. doInBackground writes it and
	 * onPostExecute reads it.
	 */
	ParseObject[] obj = null;
	Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		espn_id = extras.getString("espn_id");
		// Names the Partido whose messages are listed and to which sent messages are attached.
		objectId = extras.getString("objectId");
		setContentView(R.layout.chat_layout);
		// lista_chat is a pull-to-refresh list in chat_layout; the ListView is inside it.
		chatlist = ( ( PullToRefreshListView ) findViewById(R.id.lista_chat) ).getRefreshableView();
		caja = ( EditText ) findViewById(R.id.texto_chat);
		enviar = ( Button ) findViewById(R.id.enviar_chat);
		
		enviar.setOnClickListener ( new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A pointer to the match built from its id alone, so no fetch is needed before
				// referencing it.
				ParseObject partidoTemp = ParseObject.createWithoutData("Partido", objectId);
				ParseObject mensaje = new ParseObject("Mensaje");
				ParseUser usuario = ParseUser.getCurrentUser();
				mensaje.put("user", usuario);
				// The match is stored twice: as the raw id under "match" and as a pointer under
				// "partido". The loader filters only on the pointer.
				mensaje.put("match", objectId);
				mensaje.put("partido", partidoTemp );
				// Final so the save callback can put this exact text back if the save fails.
				final String texto = caja.getText().toString();
				mensaje.put("mensaje", texto);
				// The reload waits for the save, so the list shows the new message; a failed save
				// puts the text back in the box.
				mensaje.saveInBackground(new SaveCallback() {
					public void done(ParseException e) {
						if (e == null) {
							// Here `this` is the callback, not the activity; doInBackground ignores
							// its arguments anyway.
							new ChatLoader().execute(this);
						} else {
							Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							caja.setText(texto);
						}
					}
				});
				// Cleared right away, while the save is still running, so the user can type the
				// next message.
				caja.setText("");
				
			
			}
			
		});
		// First load, so the list is filled as soon as the screen opens.
		new ChatLoader().execute(this);
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // onOptionsItemSelected recognises this item only by the exact title "Actualizar", so the
        // two strings must change together.
        menu.add("Actualizar") 
            .setIcon(R.drawable.ic_action_refresh)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getTitle().equals("Actualizar") ){
        	new ChatLoader().execute(this);
        }
        // Returns true for every item, even when the title does not match and nothing runs.
        return true;
    }
	

/**
 * Runs the message query off the UI thread, then swaps in a new adapter. It is started on create,
 * after each successful send and from the refresh item.
 */
private class ChatLoader extends AsyncTask<Object, Float, String> {

	@Override
	protected void onPreExecute() {
		// Each run replaces the shared dialog field, so an earlier run's dialog is dismissed first.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(ChatActivity.this, "", "Loading. Please wait...", true);
	}
	
	/**
	 * The arguments are ignored and the returned string is unused. The only result is the obj
	 * field.
	 */
	protected String doInBackground(Object... params) {
		ParseObject partidoTemp = ParseObject.createWithoutData("Partido", objectId);
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Mensaje");
		query.whereEqualTo("partido", partidoTemp );
		// Including "user" brings each message's author object along with the results for the
		// adapter.
		query.include("user");
		query.orderByDescending("createdAt");
	    List<ParseObject> mensajes;
		try {
			mensajes = query.find();
			obj = mensajes.toArray(new ParseObject[mensajes.size()]);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	@Override
	protected void onPostExecute( String result) {
		dialog.dismiss();
		// A new adapter is built on every load, so the list always reflects the latest obj array.
		ChatAdapter adapter = new ChatAdapter(ChatActivity.this, R.layout.listview_chat_row, obj);
		chatlist.setAdapter(adapter);
		return;
	}
}

}
