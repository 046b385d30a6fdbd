package org.norrotia.android.widget.viewflow.example.News;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.R;

/**
 * Shows the news page that News2Activity left in the application's "pagina".
 */
public class News2Web extends SherlockActivity {

	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news2_webview);
		webview = (WebView) findViewById(R.id.webview);
		// Links open inside this WebView rather than in the browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(((Copalive) getApplication()).pagina);
	}

}
