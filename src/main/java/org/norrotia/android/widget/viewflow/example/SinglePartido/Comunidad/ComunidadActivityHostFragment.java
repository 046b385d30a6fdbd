/*
 * Supplies ComunidadSingleActivity as the activity class that the inherited ActivityHostFragment
 * logic hosts, so the match chat can be shown as a fragment.
 */
package org.norrotia.android.widget.viewflow.example.SinglePartido.Comunidad;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class ComunidadActivityHostFragment extends ActivityHostFragment {
    @Override
    protected Class<? extends Activity> getActivityClass() {
        return ComunidadSingleActivity.class;
    }

}
