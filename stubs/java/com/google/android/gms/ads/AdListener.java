/*
 * Stub: a plain stand-in for AdMob's ad listener (an ad service, not rebuilt).
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
