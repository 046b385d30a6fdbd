/*
 * Background task that reads the current Parse user off the UI thread and returns "done". Its
 * parameters are ignored.
 */
package org.norrotia.android.widget.viewflow.example;

import android.os.AsyncTask;

import com.parse.ParseUser;

class FacebookAsync extends AsyncTask<String, Float, String> {
	
    protected String doInBackground(String... params) {
	ParseUser usuario = ParseUser.getCurrentUser();
	
	return "done";
	}
   

}
