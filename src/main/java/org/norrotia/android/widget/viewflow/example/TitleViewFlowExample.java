/*
 * Empty activity subclass with no members or overridden callbacks.
 */
package org.norrotia.android.widget.viewflow.example;

import android.app.Activity;

public class TitleViewFlowExample extends Activity {
    
}
