/*
 * Shows a popup built from the pop_window layout, sizing its two images to the screen and, on
 * Lollipop and later, opening it as a circle that grows from the anchor's center. The constructor
 * does all setup; showOnAnchor places the window through the superclass, then starts the reveal.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class ExampleCardPopup extends RelativePopupWindow {
    /**
     * Screen size in pixels, read once and used only to scale both images.
     */
    private final int width;
    private final int height;
    public ExampleCardPopup(Context context) {
        // inflate layout

        View view = LayoutInflater.from(context).inflate(R.layout.pop_window, null);
        setContentView(view);
        width =context.getResources().getDisplayMetrics().widthPixels;
        height=context.getResources().getDisplayMetrics().heightPixels;
        ImageView set_ind=(ImageView)getContentView().findViewById(R.id.ivSetIndividual);
        ImageView set_all=(ImageView)getContentView().findViewById(R.id.ivSetAll);
        // Scales against a 1080x1920 reference: on a 720x1280 screen each image is 720*572/1080 =
        // 381 px wide and 1280*202/1920 = 134 px tall, integer division truncating.
        set_ind.getLayoutParams().width =width*572/1080;
        set_ind.getLayoutParams().height =height*202/1920;
        set_all.getLayoutParams().width =width*572/1080;
        set_all.getLayoutParams().height =height*202/1920;
        // configure
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window animation is turned off only where the circular reveal replaces it; older
        // devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // disable default animation for circular reveal
            setAnimationStyle(0);
        }

    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();
        // Posted so it runs once the popup is attached and laid out, when screen positions and
        // sizes are valid.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                int[] anchorLocation = new int[2];
                contentView.getLocationOnScreen(location);
                anchor.getLocationOnScreen(anchorLocation);
                // Turns the anchor's screen position into coordinates relative to the popup
                // content, which the reveal's center needs.
                anchorLocation[0] -= location[0];
                anchorLocation[1] -= location[1];

                int cx = anchorLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] + anchor.getHeight() / 2;

                contentView.measure(0, 0);
                // Radius reaches the farthest corner: with cx=100, width 400, cy=50, height 200 it
                // is hypot(300,150), about 335, so the finished circle covers all the content.
                float finalRadius = (float) Math.hypot(Math.max(cx, contentView.getMeasuredWidth() - cx), Math.max(cy, contentView.getMeasuredHeight() - cy));

                Animator anim = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                anim.setDuration(500);
                anim.start();
            }
        });
    }
}
