// Stands in for deaux's FanView sliding menu (not served): a plain frame, used only as a field type.
package com.deaux.fan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FanView extends FrameLayout {

    public FanView(Context context) {
        super(context);
    }

    public FanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
