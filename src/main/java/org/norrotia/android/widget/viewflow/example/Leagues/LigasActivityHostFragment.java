/*
 * Hands LigasTabla to ActivityHostFragment through its getActivityClass override.
 */
package org.norrotia.android.widget.viewflow.example.Leagues;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class LigasActivityHostFragment extends ActivityHostFragment {	
	
	@Override
    protected Class<? extends Activity> getActivityClass() {
        return LigasTabla.class;
    }
}
