/*
 * Posts a status text as a tweet in the background for the current Parse user when that user is
 * linked to Twitter. The text is form-encoded into a POST, signed through ParseTwitterUtils and
 * sent with a one-off HttpClient. The result is "error" when sending throws an IOException and
 * "done" otherwise, including when no Twitter link exists.
 */
package org.norrotia.android.widget.viewflow.example;

import android.os.AsyncTask;

import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;

class TwitterAsync extends AsyncTask<String, Float, String> {

	@Override
	protected String doInBackground(String... parametros) {
		ParseUser user = ParseUser.getCurrentUser();
		String texto = parametros[0];
		
		// An unlinked user sends nothing and falls through to return done.
		if (!ParseTwitterUtils.isLinked(user)) {
			// NO MORE WORK NEEDED 
		}else{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("http://api.twitter.com/1/statuses/update.json");
			new BasicHttpParams();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("status", texto));
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		// Sign the request
		ParseTwitterUtils.getTwitter().signRequest(post);
			
		// we execute the request
		try {
			client.execute(post);
		} catch (IOException e1) {
			e1.printStackTrace();
			return "error";
		} finally {
			// Runs after both success and failure, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
			
		}
		return "done";
	}
	
}
