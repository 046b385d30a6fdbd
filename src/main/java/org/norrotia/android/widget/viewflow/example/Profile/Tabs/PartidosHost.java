/*
 * Supplies Partidos as the activity class that the ActivityHostFragment base should host.
 */
package org.norrotia.android.widget.viewflow.example.Profile.Tabs;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class PartidosHost extends ActivityHostFragment {
    @Override
    protected Class<? extends Activity> getActivityClass() {
        return Partidos.class;
    }
}
