/*
 * Sign-up screen that reads a username, password and email, checks that none is empty, and creates
 * the account with Parse in the background. A progress dialog covers the request. On success
 * MainActivity opens and this screen finishes; on failure the error is shown as a toast. onStart
 * and onStop bracket the Appboy and Google Analytics sessions.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.appboy.Appboy;
import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class RegisterActivity extends SherlockActivity {
    Button ok;
    EditText un, pw, mail;
    /**
     * Shown only while a sign-up request is running.
     */
    ProgressDialog dialogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ok = (Button) findViewById(R.id.btnRegister);
        un = (EditText) findViewById(R.id.reg_fullname);
        pw = (EditText) findViewById(R.id.reg_password);
        mail = (EditText) findViewById(R.id.reg_email);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = un.getText().toString();
                String pass = pw.getText().toString();
                String email = mail.getText().toString();

                // The user object is built before the checks but is only signed up once all three
                // fields pass.
                ParseUser user = new ParseUser();
                user.setUsername(username);
                user.setPassword(pass);
                user.setEmail(email);

                // Fields are checked in order and only the first empty one is reported. If the
                // username and email are both empty, only the username message appears. A value of
                // a single space counts as filled.
                if (username.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "El campo de nombre de usuario esta vacio", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (pass.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "El campo de contraseña esta vacio.", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (email.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "El campo de email esta vacio", Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    // The dialog stays up until the sign-up callback dismisses it.
                    dialogo = ProgressDialog.show(RegisterActivity.this, "", "Cargando, Espere...", true);
                    user.signUpInBackground(new SignUpCallback(){
                        @Override
                        public void done(ParseException e) {
                            // Dismissed on both paths so a failed sign-up lets the user try again.
                            dialogo.dismiss();
                            if (e == null) {
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                // MainActivity opens without a transition animation.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                // Finishing removes this screen, so pressing back in MainActivity
                                // does not return to registration.
                                RegisterActivity.this.finish();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onStart() {
        // Opens the sessions that onStop closes, so the two methods must stay paired.
        super.onStart();
        // Appboy
        Appboy.getInstance(this).openSession(this);
        // Google Analytics
        EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    public void onStop() {
        // Closes the sessions that onStart opened.
        super.onStop();
        // Appboy
        Appboy.getInstance(this).closeSession(this);
        // Google Analytics
        EasyTracker.getInstance(this).activityStop(this);

    }
}
