/*
 * Hands EquiposActivity to ActivityHostFragment through its getActivityClass override.
 */
package org.norrotia.android.widget.viewflow.example.Equipos;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class EquiposActivityHostFragment extends ActivityHostFragment {	
    @Override
    protected Class<? extends Activity> getActivityClass() {
        return EquiposActivity.class;
    }
}
