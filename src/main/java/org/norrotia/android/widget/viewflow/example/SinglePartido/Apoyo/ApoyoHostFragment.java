/*
 * Hosts ApoyoActivity in an ActivityHostFragment by returning that activity class from
 * getActivityClass, its only override.
 */
package org.norrotia.android.widget.viewflow.example.SinglePartido.Apoyo;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class ApoyoHostFragment extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return ApoyoActivity.class;
    }

}
