/*
 * Community chat screen that lists up to 50 "Mensaje" objects from Parse, newest first, and lets
 * the user post a new message. The list shows either every message or only those from the current
 * user's friends. Every reload goes through ChatLoader, which runs the query off the UI thread,
 * stores the rows in the shared obj array and then rebuilds the list adapter on the UI thread. The
 * tod flag, set by the two tab buttons, picks which query runs. Reloads come from creation,
 * pull-to-refresh, the tabs, the refresh menu item and a successful send. Image-chooser state
 * (type and file path) is kept across recreation through the saved-instance bundle.
 */
package org.norrotia.android.widget.viewflow.example.Comunidad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appboy.Appboy;
import com.beanie.imagechooser.api.ChooserType;
import com.beanie.imagechooser.api.ChosenImage;
import com.beanie.imagechooser.api.ImageChooserListener;
import com.beanie.imagechooser.api.ImageChooserManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.norrotia.android.widget.viewflow.example.Adapters.ChatAdapter;
import org.norrotia.android.widget.viewflow.example.Path.specialmenu;
import org.norrotia.android.widget.viewflow.example.Path.specialmenuCallBack;
import org.norrotia.android.widget.viewflow.example.Path.specialmenuModel;
import org.norrotia.android.widget.viewflow.example.R;

public class ComunidadActivity extends SherlockActivity implements specialmenuCallBack, ImageChooserListener {

    ProgressDialog dialog;
    Button enviar;
    LinearLayout todos, amigos, selected1, selected2;
    PullToRefreshListView chatlist;
    EditText caja;
    /**
     * Written by ChatLoader.doInBackground and read by onPostExecute. It is null until the first
     * load finishes and an empty array after a failed one.
     */
    ParseObject[] obj = null;

    ParseUser[] users = null;
    private ImageChooserManager imageChooserManager;
    String espn_id;
    private int chooserType;
    private String filePath;
    RelativeLayout customLinearLayout = null;
    /**
     * False means the friends-only query and true means all messages. ChatLoader reads it on its
     * background thread, so each tab handler sets it before starting a load. It starts false, so
     * the first load is friends-only.
     */
    Boolean tod = false;

    private ProgressBar pbar;

    @Override
    public void onStart() {

        super.onStart();

        // Analytics sessions opened here are paired with the closes in onStop.
        Appboy.getInstance(this).openSession(this);
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {

        super.onStop();

        Appboy.getInstance(this).closeSession(this);
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_comunidad);

        dialog = new ProgressDialog(this);


        chatlist = (PullToRefreshListView) findViewById(R.id.lista_chat);
        // Pull-to-refresh reloads with whichever filter tod currently selects. The argument passed
        // to execute is not read by doInBackground.
        chatlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                new ChatLoader().execute(this);
            }
        });

        // Builds a specialmenu from two entries named "0" and "1", each with the bgbutton
        // drawable, and registers this activity as its callback.
        buildCustomLayout();


        selected1 = (LinearLayout) findViewById(R.id.selected1);
        selected2 = (LinearLayout) findViewById(R.id.selected2);
        // selected1 starts visible, matching the friends-only filter that tod=false gives the
        // first load.
        selected2.setVisibility(View.INVISIBLE);

        todos = (LinearLayout) findViewById(R.id.todos);
        // "All" tab: swaps the indicators and shows the loading bar, which onPostExecute hides
        // again. It then switches to the unfiltered query and reloads.
        todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected2.setVisibility(View.VISIBLE);
                selected1.setVisibility(View.INVISIBLE);
                LinearLayout l=(LinearLayout) findViewById(R.id.cargandobar_list1);
                l.setVisibility(View.VISIBLE);
                tod=true;

                new ChatLoader().execute(this);




            }
        });


        amigos = (LinearLayout) findViewById(R.id.amigos);
        // "Friends" tab: the mirror of the handler above. It restores selected1, sets tod back to
        // false and reloads with the friends filter.
        amigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected2.setVisibility(View.INVISIBLE);
                selected1.setVisibility(View.VISIBLE);
                LinearLayout l=(LinearLayout) findViewById(R.id.cargandobar_list1);
                l.setVisibility(View.VISIBLE);
                tod=false;
                new ChatLoader().execute(this);


            }
        });

        caja = (EditText) findViewById(R.id.texto_chat);

        enviar = (Button) findViewById(R.id.enviar_chat);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each message stores the current user as a pointer in "user" and the typed text
                // in "mensaje"; ChatLoader filters and displays messages by these fields.
                ParseObject mensaje = new ParseObject("Mensaje");
                ParseUser currentUser = ParseUser.getCurrentUser();
                mensaje.put("user", currentUser);
                final String texto = caja.getText().toString();
                mensaje.put("mensaje", texto);


                // The list reloads once the save is done, so it shows the new message; a failed
                // save puts the text back in the box.
                mensaje.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        dialog.cancel();
                        if (e == null) {
                            new ChatLoader().execute(this);
                        } else {
                            Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            caja.setText(texto);
                        }
                    }
                });

                // The box is cleared at once rather than in the callback, so it is empty while the
                // save is pending.
                caja.setText("");




            }
        });



        // Initial load; tod is still false here, so only friends' messages are fetched.
        new ChatLoader().execute(this);
    }

    private void buildCustomLayout() {

        ArrayList<specialmenuModel> _model = new ArrayList<specialmenuModel>();


        for (int i = 0; i < 2; i++) {
            specialmenuModel m = new specialmenuModel();
            m.name = i + "";
            m.Rid = R.drawable.bgbutton;
            _model.add(m);
        }

        specialmenu ownview = new specialmenu(this, 200, 3, _model);

        ownview.setspecialmenuCallBack(this);


        customLinearLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, 200);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);




    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item is created without an id, so onOptionsItemSelected recognises it by its title;
        // the two strings must stay identical.
        menu.add("Actualizar").setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);


        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is consumed (returns true) without further action.
        if (item.getTitle().equals("Actualizar")) {
            new ChatLoader().execute(this);
        }
        return true;
    }

    @Override
    public void subMenuEvent(int actionid) {


    }

    private void chooseImage() {
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.choose();
    }

    private void takePicture() {

        // chooserType and filePath are recorded so reinitializeImageChooser can rebuild the
        // manager if the activity is recreated while the camera app is open.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, "myfolder", true);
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
        // Only successful results for the two chooser request codes are handed to the manager; any
        // other result just hides the progress bar.
        if (resultCode == RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // After recreation the manager field is null, so it is rebuilt from the saved chooser
            // type and file path before submitting.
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
        // Chooser callbacks may arrive off the UI thread, so the view changes are posted with
        // runOnUiThread.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbar.setVisibility(View.GONE);
                Toast.makeText(ComunidadActivity.this, reason,
                        Toast.LENGTH_LONG).show();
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
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each value is restored only if its key is present. A missing key leaves the field at
            // its default: 0 for the type, null for the path.
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Loads the chat list in the background. The params are ignored; the String result is empty on
     * success or carries the error text on failure.
     */
    private class ChatLoader extends AsyncTask<Object, Float, String> {


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(Object... objects) {

            // The query sorts newest first. It includes the "user" pointer so each row's author
            // data is fetched along with the message, and it drops messages that have no user.
            ParseQuery query = new ParseQuery("Mensaje");
            query.orderByDescending("createdAt");
            query.include("user");
            query.whereExists("user");
            // Friends only: restrict to messages whose author is in the current user's "amigos" list
            if(tod==false){
                // A null friends list leaves friendUsers empty, so the query matches no messages and the
                // list comes back empty.
                List<String> friends=ParseUser.getCurrentUser().getList("amigos");
                ArrayList<ParseObject> friendUsers=new ArrayList<ParseObject>();
                if(friends!=null){
                    for (int i=0;i<friends.size();i++){

                        // Each friends-list entry is treated as a _User object id, and a pointer
                        // is built from it without fetching the user.
                        friendUsers.add(ParseObject.createWithoutData("_User",friends.get(i)));

                    }

                }

                query.whereContainedIn("user",friendUsers);


            }




            // Together with the descending sort, this keeps only the 50 newest matching messages.
            query.setLimit(50);

            try {
                // find() blocks until the server answers, which is why it runs in doInBackground.
                List<ParseObject> l = query.find();
                obj = l.toArray(new ParseObject[l.size()]);


            } catch (ParseException e) {
                // On failure the list is emptied and the error is handed to onPostExecute.
                e.printStackTrace();
                obj = new ParseObject[0];
                return "Error : " + e.getLocalizedMessage();
            }


            // The result carries a failed query's error; the data reaches the UI through obj.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // The refresh spinner, the progress dialog and the loading bar are cleared whether the
            // load succeeded or failed.
            chatlist.onRefreshComplete();
            dialog.hide();
            LinearLayout l=(LinearLayout) findViewById(R.id.cargandobar_list1);
            l.setVisibility(View.GONE);

            // A new adapter replaces the old one on each load. After a failure obj is an empty
            // array, so the list is cleared.
            if (obj != null) {


                ChatAdapter adapter2 = new ChatAdapter(ComunidadActivity.this, R.layout.listview_chat_row, obj);
                chatlist.setAdapter(adapter2);

            }
            // A non-empty result means the query failed, so its error text is shown.
            if (result.length() > 0) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }


        }

    }
}
