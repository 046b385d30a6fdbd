/*
 * Hosts News2Activity inside a fragment by supplying its class to ActivityHostFragment.
 */
package org.norrotia.android.widget.viewflow.example.News;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class NewsActivityHostFragment extends ActivityHostFragment {

	@Override
    protected Class<? extends Activity> getActivityClass()
    {
        return News2Activity.class;
    }
}
