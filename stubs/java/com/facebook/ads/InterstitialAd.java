/*
 * Stub: a plain stand-in for Facebook's full-screen ad (an ad service, not rebuilt); it never shows.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
