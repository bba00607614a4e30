/*
 * A View that draws another view onto its own canvas, scaled about its centre by fraction.
 * initialDraw animates fraction from 0 to 1 and invalidates on each step, so drawView grows from a
 * point to full size. Because fraction starts at 1, drawView shows at full size before initialDraw
 * is called. The listener hears when the open animation starts and when it ends.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws another view, growing it from nothing to full size when opened, and tells its listener
 * when that animation starts and ends.
 */
public class AnimationView extends View {

    public interface OnViewAnimationDrawableListener {
        void onAnimationDrawableOpenStart();

        void onAnimationDrawableOpenEnd();

        void onAnimationDrawableCloseStart();

        void onAnimationDrawableCloseEnd();
    }

    private View drawView;
    private OnViewAnimationDrawableListener listener;
    /**
     * Scale factor in 0..1 that onDraw reads; 1 draws the view at full size.
     */
    private float fraction = 1f;

    public AnimationView(Context context) {
        super(context);
    }

    public void setDrawView(View view) {
        drawView = view;
    }

    public void setOnViewAnimationDrawableListener(OnViewAnimationDrawableListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the open animation of the drawn view.
     */
    public void initialDraw() {
        // No duration or interpolator is set, so ValueAnimator's defaults apply.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is used without a null check, so it must be set before initialDraw.
                listener.onAnimationDrawableOpenStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationDrawableOpenEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawView != null) {
            // At fraction 0.5 on a 400x200 view, a same-size drawView covers 100..300 by 50..150.
            canvas.scale(fraction, fraction, getWidth() / 2f, getHeight() / 2f);
            drawView.draw(canvas);
        }
    }
}
