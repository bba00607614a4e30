/*
 * Stub: a small replacement, written for this app, of the ScalableVideoView library's scale type.
 * FIT_CENTER shows the whole video inside the view; CENTER_CROP fills the view and crops the rest.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    FIT_CENTER,
    CENTER_CROP
}
