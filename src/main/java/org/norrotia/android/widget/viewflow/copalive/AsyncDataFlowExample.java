/*
 * An Activity subclass that adds no behavior of its own to Activity.
 */
package org.norrotia.android.widget.viewflow.copalive;

import android.app.Activity;

public class AsyncDataFlowExample extends Activity {

}
