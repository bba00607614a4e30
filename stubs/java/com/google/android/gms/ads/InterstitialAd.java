/*
 * Stub: a plain stand-in for AdMob's full-screen ad (an ad service, not rebuilt). No ad ever fills
 * here, so isLoaded() stays false and the app goes on at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
