/*
 * Stub: a plain stand-in for Facebook's banner sizes (an ad service, not rebuilt).
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
