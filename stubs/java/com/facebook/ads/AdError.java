/*
 * Stub: a plain stand-in for Facebook's ad error (an ad service, not rebuilt).
 */
package com.facebook.ads;

public class AdError {
}
