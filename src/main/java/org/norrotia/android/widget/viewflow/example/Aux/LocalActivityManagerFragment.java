/*
 * Gives a fragment its own LocalActivityManager and forwards each lifecycle callback to it, so
 * embedded activities follow the fragment's state. The manager is created in onCreate, before any
 * later callback uses it. Its state is saved under a single key and handed back to dispatchCreate
 * when the fragment is re-created.
 */
package org.norrotia.android.widget.viewflow.example.Aux;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that owns a LocalActivityManager and moves it along its own lifecycle, so the
 * activities it hosts are created, resumed, paused, stopped and destroyed with it.
 */
public class LocalActivityManagerFragment extends Fragment {

	private static final String KEY_STATE = "localActivityManagerState";
	private LocalActivityManager mLocalActivityManager;

	public LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = null;
		if (savedInstanceState != null) {
			state = savedInstanceState.getBundle(KEY_STATE);
		}
		// true puts the manager in single mode, so it keeps at most one hosted activity resumed.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE, mLocalActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the host is going away for good, so the hosted
		// activities finish rather than just pause.
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

}
