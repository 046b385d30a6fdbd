// Stands in for Facebook Audience Network's AdView (no ads are served): a hidden, empty view; loadAd and destroy do nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(View.GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
