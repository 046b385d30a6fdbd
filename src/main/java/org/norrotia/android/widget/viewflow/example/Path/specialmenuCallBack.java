/*
 * Declares a callback that receives the int position of a submenu event.
 */
package org.norrotia.android.widget.viewflow.example.Path;

public interface specialmenuCallBack {
void subMenuEvent(int position);
}
