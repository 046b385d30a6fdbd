/*
 * Shows the live support count for a match and lets the user add a vote for either team. A
 * handler-driven loop started in onCreate fetches the Partido row named by the application's
 * objectId, stores it in partido, and refreshes the two count buttons and team labels. Each reply
 * schedules the next fetch until onDestroy sets destruida. Each vote button shows the last fetched
 * count plus one at once, disables itself, and calls the "apoyo" cloud function. It is enabled
 * again when that call returns, and the next poll replaces the shown number with the stored one.
 */
package org.norrotia.android.widget.viewflow.example.SinglePartido.Apoyo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.R;

public class ApoyoActivity extends Activity{

    /**
     * Both ids are copied from the application object in onCreate; objectId names the Partido row
     * that the poll reads and the votes target.
     */
    private String espn_id,objectId;
    private Button btn_visitante, btn_local,btn_vuvuzela,btn_twitter,btn_fb;
    private TextView label_local,label_visitante;
    /**
     * Latest successfully fetched match; it stays null until the first fetch succeeds, and the
     * vote buttons do nothing while it is null.
     */
    private ParseObject partido;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apoyoview);

        Copalive c = (Copalive) getApplication();
        espn_id = c.espn_id;
        objectId = c.objectid;

        btn_visitante = (Button) findViewById(R.id.btn_visitante);
        btn_local = (Button) findViewById(R.id.btn_local);
        btn_vuvuzela = (Button) findViewById(R.id.btn_vuvuzela);
        btn_fb = (Button) findViewById(R.id.btn_fb);
        btn_twitter = (Button) findViewById(R.id.btn_twitter);

        label_local = (TextView) findViewById(R.id.label_local);
        label_visitante = (TextView) findViewById(R.id.label_visitante);
        // A zero delay starts the first fetch once onCreate has returned, and each fetch reply
        // posts the next one.
        partidoHandler.postDelayed(reloadPartido, 0);

        // The local button votes for teamB, matching the poll, which shows teamB_apoyo on this
        // button.
        btn_local.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (partido!=null) {
                    // Optimistic update: with a fetched count of 12 the button shows 13 at once; a
                    // later poll overwrites it with the server's count, whether or not the vote
                    // was stored.
                    btn_local.setText("" + (partido.getInt("teamB_apoyo") + 1));
                    // Blocks repeat taps while the cloud call is in flight; done enables the
                    // button again on success and on error alike.
                    btn_local.setClickable(false);
                    HashMap<String, Object> params = new HashMap<>();
                    // The match's objectId is sent under the key espn_id, along with the chosen
                    // side.
                    params.put("espn_id", objectId);
                    params.put("opcion", "teamB");
                    ParseCloud.callFunctionInBackground("apoyo", params, new FunctionCallback<Object>() {
                        public void done(Object result, ParseException e) {
                            btn_local.setClickable(true);
                        }
                    });
                }
            }
        });
        // Mirror of the local button: the visitor button votes for teamA and shows teamA_apoyo.
        btn_visitante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (partido!=null) {
                    btn_visitante.setText("" + (partido.getInt("teamA_apoyo")+1));

                    btn_visitante.setClickable(false);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("espn_id", objectId);
                    params.put("opcion", "teamA");
                    ParseCloud.callFunctionInBackground("apoyo", params, new FunctionCallback<Object>() {
                        public void done(Object result, ParseException e) {
                            btn_visitante.setClickable(true);
                        }
                    });

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Ends the polling; a reply that arrives after this schedules no other fetch.
        destruida = true;
        partidoHandler.removeCallbacks(reloadPartido);
        super.onDestroy();
    }

    private Handler partidoHandler = new Handler();
    /**
     * Set only in onDestroy and checked in the fetch callback, so a reply that arrives after the
     * callbacks were removed does not restart the loop.
     */
    private boolean destruida;
    private Runnable reloadPartido = new Runnable() {
        @Override
        public void run() {
            ParseQuery partidoq = ParseQuery.getQuery("Partido");
            partidoq.getInBackground(objectId, new GetCallback() {
                public void done(ParseObject object, ParseException e) {
                    // The repeat is scheduled before checking the error, so polling continues
                    // after a failed fetch; the delay is in milliseconds, so a new fetch starts as
                    // soon as one completes, until the activity is destroyed.
                    if (!destruida) {
                        partidoHandler.postDelayed(reloadPartido,2);
                    }
                    // On a failed fetch, partido and the views keep their previous values.
                    if (e == null) {
                        partido = object;
                        btn_local.setText(""+object.getInt("teamB_apoyo"));
                        btn_visitante.setText(""+object.getInt("teamA_apoyo"));
                        label_local.setText(object.getString("teamB"));
                        label_visitante.setText(object.getString("teamA"));
                    }
                }
            });
        }
    };


    private static String[] suffix = new String[]{"","k","m","b","t"};
    private static int MAX_LENGTH = 4;
    // Shortens a number using an engineering-notation suffix (k, m, b, t)
    private static String format(double number) {
        String r = new DecimalFormat("##0E0").format(number);
        r = r.replaceAll("E[0-9]", suffix[Character.getNumericValue(r.charAt(r.length() - 1)) / 3]);
        while(r.length() > MAX_LENGTH || r.matches("[0-9]+\\.[a-z]")){
            r = r.substring(0, r.length()-2) + r.substring(r.length() - 1);
        }
        return r;
    }
}
