/*
 * Stub: a small replacement, written for this app, of the RelativePopupWindow library: a PopupWindow
 * shown at a place relative to an anchor view. Only the members the app calls.
 *
 * Vertical positions: 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned,
 * 4 bottom edges aligned. Horizontal positions: 0 centred, 1 left of it, 2 right of it,
 * 3 left edges aligned, 4 right edges aligned.
 */
package com.labo.kaji.relativepopupwindow;

import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    /**
     * x and y move the popup further from the computed place; fitInScreen keeps it on the screen.
     */
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int left = location[0] + x + offset(horizPos, anchor.getWidth(), width);
        int top = location[1] + y + offset(vertPos, anchor.getHeight(), height);
        if (fitInScreen) {
            DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
            left = Math.max(0, Math.min(left, metrics.widthPixels - width));
            top = Math.max(0, Math.min(top, metrics.heightPixels - height));
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    /**
     * Where the popup starts, from the anchor's start, along one axis.
     */
    private static int offset(int position, int anchorSize, int popupSize) {
        switch (position) {
            case 1:
                return -popupSize;
            case 2:
                return anchorSize;
            case 3:
                return 0;
            case 4:
                return anchorSize - popupSize;
            default:
                return (anchorSize - popupSize) / 2;
        }
    }
}
