/*
 * Runs the chat for the current match: a background ChatLoader fetches the messages, and a
 * ChatAdapter shows them newest first. Loading is driven by chatHandler: onResume posts a load,
 * each finished load posts the next one 30 seconds later unless pausado is set, and onPause
 * removes the pending post. Sending a message and pulling the list both post an immediate load.
 * The image chooser callbacks, together with the saved chooser type and file path, let a pick or
 * capture result be delivered even if the activity was recreated while the chooser was open.
 */
package org.norrotia.android.widget.viewflow.example.SinglePartido.Comunidad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beanie.imagechooser.api.ChooserType;
import com.beanie.imagechooser.api.ChosenImage;
import com.beanie.imagechooser.api.ImageChooserListener;
import com.beanie.imagechooser.api.ImageChooserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.norrotia.android.widget.viewflow.example.Adapters.ChatAdapter;
import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.R;

/**
 * Match chat screen; it loads and sends messages for the current match and can receive images
 * from ImageChooserManager.
 */
public class ComunidadSingleActivity extends Activity implements ImageChooserListener {

    private ImageChooserManager imageChooserManager;

    /**
     * chooserType and filePath are kept across recreation by onSaveInstanceState, so
     * reinitializeImageChooser can rebuild the manager with the same request type and output file.
     */
    private int chooserType;
    private String filePath;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions","publish_stream");
    private ProgressBar pbar;

    String espn_id, objectId;
    PullToRefreshListView chatlist;
    /**
     * Last loaded messages, written in ChatLoader's background step and read in onPostExecute; a
     * failed query leaves the previous array, or null before any success.
     */
    ParseObject[] obj = null;
    Button enviar;
    EditText caja;
    ProgressDialog dialog;
    Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_layout);

        Copalive c = (Copalive) getApplication();
        espn_id = c.espn_id;
        objectId = c.objectid;

        chatlist = (PullToRefreshListView) findViewById(R.id.lista_chat);
        caja = (EditText) findViewById(R.id.texto_chat);
        enviar = (Button) findViewById(R.id.enviar_chat);

        enviar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the message for this match, as ChatActivity does, and reloads once it is
                // stored; a failed save puts the text back in the box.
                ParseObject partidoTemp = ParseObject.createWithoutData("Partido", objectId);
                ParseObject mensaje = new ParseObject("Mensaje");
                mensaje.put("user", ParseUser.getCurrentUser());
                // The match id is stored both as a string and as a Partido pointer; ChatLoader
                // selects messages by the pointer.
                mensaje.put("match", objectId);
                mensaje.put("partido", partidoTemp);
                mensaje.put("mensaje", caja.getText().toString());
                mensaje.saveInBackground(new SaveCallback() {
                    public void done(ParseException e) {
                        if (e != null) {
                            Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            // The box was already cleared when the save started, so on failure the
                            // unsent text is copied back from the message object.
                            caja.setText(mensaje.getString("mensaje"));
                        }
                        // Runs after success or failure: the pending 30-second load is dropped and
                        // replaced by an immediate one, so a stored message appears at once.
                        chatHandler.removeCallbacks(mensajes_chat);
                        chatHandler.postDelayed(mensajes_chat, 0);
                    }
                });
                // Clears the box right after the save starts, before its result is known.
                caja.setText("");
            }
        });

        chatlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        chatlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A pull schedules another load at once; when it finishes it replaces the pending
                // timed load, so one refresh chain remains.
                chatHandler.postDelayed(mensajes_chat, 0);
            }
        });
    }

    private void chooseImage() {
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_PICK_PICTURE);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.choose();
    }

    private void takePicture() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_CAPTURE_PICTURE, "myfolder", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            pbar.setVisibility(View.VISIBLE);
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful pick or capture results go to the chooser manager; anything else takes
        // the else branch.
        if (resultCode == RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // The manager field is lost if the activity was recreated while the camera or gallery
            // was open, so it is rebuilt from the restored chooserType and filePath before submit.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        } else {
            pbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbar.setVisibility(View.GONE);
                if (image != null) {
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        // The message is shown through runOnUiThread because it touches views, which Android
        // allows only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbar.setVisibility(View.GONE);
                Toast.makeText(ComunidadSingleActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType,
                "myfolder", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the request type and output path so that onRestoreInstanceState can put them back
        // for reinitializeImageChooser.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each key is read only if it is present, so a bundle without it leaves that field at
            // its current value.
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private Handler chatHandler = new Handler();
    /**
     * Delay between timed reloads in milliseconds: 30000 is 30 seconds.
     */
    private int TIME_HANDLER = 30000;
    /**
     * True between onPause and onResume; ChatLoader reads it to decide whether to schedule the
     * next load.
     */
    private boolean pausado;
    private Runnable mensajes_chat = new Runnable() {
        @Override
        public void run() {
            new ChatLoader().execute();
        }
    };

    private class ChatLoader extends AsyncTask<Object, Float, String> {
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... n) {
            ParseObject partido = ParseObject.createWithoutData("Partido", objectId);
            // Runs on the AsyncTask worker thread, so the blocking find() does not stall the UI.
            ParseQuery query = new ParseQuery("Mensaje");
            query.whereEqualTo("partido", partido);
            // include loads each message's user object along with it, and descending createdAt
            // puts the newest message first.
            query.include("user");
            query.orderByDescending("createdAt");

            try {
                List<ParseObject> results = query.find();
                obj = results.toArray(new ParseObject[results.size()]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            // Ends the pull-to-refresh indicator after every load, timed or pulled, then swaps in
            // a new adapter built from obj.
            chatlist.onRefreshComplete();
            ChatAdapter adapter = new ChatAdapter(ComunidadSingleActivity.this, R.layout.listview_chat_row, obj);
            chatlist.setAdapter(adapter);
            // Each finished load schedules the next, keeping one timed chain while the activity is
            // active; a load that finishes after onPause schedules nothing.
            if (!pausado) {
                chatHandler.removeCallbacks(mensajes_chat);
                chatHandler.postDelayed(mensajes_chat, TIME_HANDLER);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pausado = false;
        // A load runs each time the chat is shown; later loads are scheduled by each ChatLoader
        // when it finishes.
        chatHandler.postDelayed(mensajes_chat, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timed reload chain; a load already running schedules no other when it
        // finishes.
        pausado = true;
        chatHandler.removeCallbacks(mensajes_chat);
    }
}
