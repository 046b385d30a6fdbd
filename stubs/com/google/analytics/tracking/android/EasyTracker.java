// Stands in for Google Analytics v3's EasyTracker (not rebuilt): activity starts and stops are accepted and nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instancia;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instancia == null) {
            instancia = new EasyTracker();
        }
        return instancia;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
