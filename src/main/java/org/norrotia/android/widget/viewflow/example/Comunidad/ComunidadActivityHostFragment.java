/*
 * Hosts the community chat inside a fragment by naming ComunidadActivity as the activity that
 * ActivityHostFragment starts.
 */
package org.norrotia.android.widget.viewflow.example.Comunidad;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class ComunidadActivityHostFragment extends ActivityHostFragment {
  @Override
  protected Class<? extends Activity> getActivityClass() {
    return ComunidadActivity.class;
  }
}
