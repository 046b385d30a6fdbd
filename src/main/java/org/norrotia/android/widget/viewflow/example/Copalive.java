package org.norrotia.android.widget.viewflow.example;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

/**
 * Application class; its fields hand the current match and news page between screens.
 */
public class Copalive extends Application {

	public String objectid;
	public String espn_id;
	public String pagina;

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(this, "copalive", "copalive");
		// The widget service loads badges without any screen having configured the loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

}
