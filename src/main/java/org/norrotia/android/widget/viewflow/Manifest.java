/*
 * Exposes the app's C2D_MESSAGE permission name as a constant that code can reference.
 */
package org.norrotia.android.widget.viewflow;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="org.norrotia.android.widget.viewflow.example.permission.C2D_MESSAGE";
    }
}
