package maa.fullscreen.bhojpurivideoringtoneforincomingcall.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The caller's photo: corners rounded to half the view's shorter side, so the photo shows round.
 */
public class Roundcorner extends RoundedImageView {

    public Roundcorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerRadius = Math.min(w, h) / 2f;
    }
}
