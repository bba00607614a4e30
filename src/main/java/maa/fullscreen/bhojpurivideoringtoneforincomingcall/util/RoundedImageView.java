/*
 * Clips each draw of the ImageView to a rounded rectangle the size of the view. The rectangle is
 * rebuilt in onDraw from cornerRadius, so a new radius or size shows on the next frame.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is clipped to corners of the given radius.
 */
public class RoundedImageView extends ImageView {

    /**
     * The path and rect are reused across draws rather than allocated in onDraw.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * Package-private so Roundcorner can set it from its size; 0 gives square corners.
     */
    float cornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
