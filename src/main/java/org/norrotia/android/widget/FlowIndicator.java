/*
 * Empty marker interface with no methods; TitleFlowIndicator implements it so it can be treated as
 * a flow indicator.
 */
package org.norrotia.android.widget;

public interface FlowIndicator {

}
