/*
 * Stub: a plain stand-in for a Facebook native ad (an ad service, not rebuilt): a blank ad.
 */
package com.facebook.ads;

public class NativeAd {
}
