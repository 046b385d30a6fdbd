package org.norrotia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view of the flow widget; PartidoTabs only declares a field of it.
 */
public class ViewFlow extends View {

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
