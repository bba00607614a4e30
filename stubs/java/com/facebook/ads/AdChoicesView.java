/*
 * Stub: a plain stand-in for Facebook's AdChoices view (an ad service, not rebuilt).
 */
package com.facebook.ads;

public class AdChoicesView {
}
