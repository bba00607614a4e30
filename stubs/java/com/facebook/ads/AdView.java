/*
 * Stub: a plain stand-in for Facebook's banner view (an ad service, not rebuilt): an empty view that
 * takes no room, as a banner that never loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
