/*
 * A plain TextView that also implements the empty FlowIndicator marker interface, built only
 * through the context constructor.
 */
package org.norrotia.android.widget;

import android.content.Context;
import android.widget.TextView;

public class TitleFlowIndicator extends TextView implements FlowIndicator {

    public TitleFlowIndicator(Context context) {
        super(context);
    }

}
