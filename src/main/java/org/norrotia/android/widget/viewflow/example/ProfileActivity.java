/*
 * Profile screen for a user handed over through IntentHelper under "profile"; it shows that user's
 * name and avatar above a tab pager. onCreate builds TabsProfileAdapter from the profile_array
 * titles, binds it to a ViewPager with a TabPageIndicator, and loads the avatar URL through
 * Universal Image Loader. It also copies the device's push subscriptions into the current user's
 * "channels" field. onStart and onStop open and close Appboy and Google Analytics sessions.
 */
package org.norrotia.android.widget.viewflow.example;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.appboy.Appboy;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseUser;
import com.parse.PushService;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Set;

import org.norrotia.android.widget.viewflow.example.Aux.IntentHelper;
import org.norrotia.android.widget.viewflow.example.Profile.TabsProfileAdapter;

public class ProfileActivity extends SherlockFragmentActivity {

    /**
     * Supplies one tab per entry of the profile_array string resource.
     */
    private TabsProfileAdapter mAdapter;
    protected ParseUser usuario;
    private ImageView imgavatar;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        mAdapter = new TabsProfileAdapter(getSupportFragmentManager() , getResources().getStringArray(R.array.profile_array));
        // The subscribed channel set is copied into a list, which is then stored on the current
        // user as "channels".
        Set<String> subscriptions = PushService.getSubscriptions( this );
        ArrayList<String> susc = new ArrayList<String>();
        susc.addAll(subscriptions);
        ParseUser.getCurrentUser().put("channels", susc);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(mAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Bound after the pager has its adapter, so the indicator can read the tab titles.
        indicator.setViewPager(pager);
        // The object stored under "profile" must be a ParseUser, or this cast throws before
        // anything is shown.
        usuario = (ParseUser)IntentHelper.getObjectForKey("profile");
        setTitle(usuario.getUsername());
        final TextView nombre = (TextView)findViewById ( R.id.name);
        nombre.setText ( usuario.getUsername() );
        imgavatar  = (ImageView)findViewById ( R.id.avatar);
        
        imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// The loader has to be initialised before displayImage can be used.
		imageLoader.init(config);
		// A stub image is shown until the avatar loads, and the result is cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.i)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// The user's "avatar" string is used as the image URL.
		imageLoader.displayImage( usuario.getString("avatar") , imgavatar , options );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The up arrow in the action bar behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                // Any other item is left to the base class, whose answer is returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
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
        super.onStop();
        // Appboy
        Appboy.getInstance(this).closeSession(this);
        // Google Analytics
        EasyTracker.getInstance(this).activityStop(this);

    }
}
