/*
 * Lists news entries fetched in the background from the Parse class "Noticia" for the device
 * language. The callback hides the loading bar. Only when results exist does it hide the no-info
 * panel and bind the adapter and a click handler. A tap stores the entry's link in the application
 * object and opens News2Web. onStart and onStop open and close an Appboy session and matching
 * analytics tracking.
 */
package org.norrotia.android.widget.viewflow.example.News;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.appboy.Appboy;
import com.google.analytics.tracking.android.EasyTracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Locale;

import org.norrotia.android.widget.viewflow.example.Adapters.NewsAdapter;
import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.R;

public class News2Activity extends SherlockActivity {

	private Context context = this;
	private Copalive app;
	private ParseObject[] data;
	private ListView listView;
	private NewsAdapter adapter;
	/**
	 * Each start opens a session and begins tracking, and onStop closes both, so the two must stay
	 * paired.
	 */
	@Override
	public void onStart(){
		super.onStart();
		//inicia appboy
		Appboy.getInstance(this).openSession(this);
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}
	@Override
	public void onStop()
	{
		super.onStop();

		Appboy.getInstance(this).closeSession(this);
		//evento de  google analytics
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news2);
		app = (Copalive)getApplication();
		listView = (ListView) findViewById(R.id.news_list);
		//Obtiene catalogo de noticias
		Locale locale=Locale.getDefault();
		String valLanguage=locale.getLanguage();
		// The query is sent without a limit or sort order, so the list shows Parse's default
		// result set.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Noticia");
		// The language code is a prefix match, so "es" also matches locale values such as "es_MX".
		query.whereStartsWith("locale", valLanguage);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> newsList, ParseException e) {
			    // On error the loading bar is hidden and the error shown; the no-info layout stays.
			    if (e == null) 
			    {
			    	LinearLayout l = (LinearLayout) findViewById(R.id.layout_loading_bar);
					l.setVisibility(View.GONE);
			    	// This array feeds the adapter and is also indexed by the click handler, so
			    	// list positions map directly onto it.
			    	News2Activity.this.data  = newsList.toArray(new ParseObject[newsList.size()]);
			    	// With an empty result the no-info panel stays visible and no adapter or
			    	// listener is attached.
			    	if(News2Activity.this.data.length > 0 )
			    	{
			    		LinearLayout l_info = (LinearLayout) findViewById(R.id.layout_no_info);
						l_info.setVisibility(View.GONE);
						News2Activity.this.adapter = new NewsAdapter(context, R.layout.news2item, News2Activity.this.data);
				        News2Activity.this.listView.setAdapter(News2Activity.this.adapter);
				        News2Activity.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            		@Override
					         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            			// The link reaches the next screen through the application-wide
		            			// pagina field rather than an intent extra, so it must be set
		            			// before startActivity.
		            			News2Activity.this.app.pagina = "";
		            				News2Activity.this.app.pagina = News2Activity.this.data[position].getString("link");
		            				Intent intent = new Intent(News2Activity.this, org.norrotia.android.widget.viewflow.example.News.News2Web.class);
		            				startActivity(intent); 
		            		  }
						});
			    	}
			    	
			    } else {
			    	LinearLayout l = (LinearLayout) findViewById(R.id.layout_loading_bar);
					l.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			    }
			}
		});	
		
		
    }
	
}
