/*
 * Stub: a plain stand-in for the AdMob ad request (an ad service, not rebuilt).
 */
package com.google.android.gms.ads;

public class AdRequest {
}
