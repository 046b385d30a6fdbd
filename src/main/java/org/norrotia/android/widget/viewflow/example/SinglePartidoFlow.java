/*
 * Empty fragment activity on the ActionBarSherlock base with no members.
 */
package org.norrotia.android.widget.viewflow.example;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SinglePartidoFlow extends SherlockFragmentActivity  {
	
	
}
