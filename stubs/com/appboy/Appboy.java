// Stands in for Appboy's analytics SDK (not rebuilt): sessions are opened and closed and nothing is sent.
package com.appboy;

import android.app.Activity;
import android.content.Context;

public class Appboy {

    private static Appboy instancia;

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instancia == null) {
            instancia = new Appboy();
        }
        return instancia;
    }

    public boolean openSession(Activity activity) {
        return true;
    }

    public boolean closeSession(Activity activity) {
        return true;
    }
}
