/*
 * Supplies PartidoActivity as the activity class that the ActivityHostFragment base hosts inside a
 * fragment.
 */
package org.norrotia.android.widget.viewflow.example.Partidos;

import android.app.Activity;

import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;

public class PartidoActivityHostFragment extends ActivityHostFragment {

	@Override
	protected Class<? extends Activity> getActivityClass() {
		return PartidoActivity.class;
	}

}
