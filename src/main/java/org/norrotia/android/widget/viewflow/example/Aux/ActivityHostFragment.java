/*
 * Shows another activity's window as a fragment's view. onCreateView starts the activity class
 * named by the subclass through the fragment's local activity manager under a fixed tag, then
 * returns that activity's decor view as the fragment's content. getHostedActivity looks the
 * activity up by the same tag, so it depends on onCreateView having started it.
 */
package org.norrotia.android.widget.viewflow.example.Aux;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment {
  /**
   * The single id used both to start the hosted activity and to look it up again; both methods
   * must use the same value.
   */
  private static final String ACTIVITY_TAG = "hosted";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intent intent = new Intent(getActivity(), getActivityClass());
    Window window = getLocalActivityManager().startActivity(ACTIVITY_TAG, intent);
    View view = window != null ? window.getDecorView() : null;
    if (view != null) {
      // Detach the hosted activity's decor view from its previous parent before reusing it
      ViewParent parent = view.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(view);
      }

      view.setVisibility(View.VISIBLE);
      view.setFocusableInTouchMode(true);
      if (view instanceof ViewGroup)
        ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
    return view;
  }

  public Activity getHostedActivity() {
    return getLocalActivityManager().getActivity(ACTIVITY_TAG);
  }

  protected abstract Class<? extends Activity> getActivityClass();
}
