/*
 * assist() attaches a layout listener to the activity's content view. On every global layout the
 * listener measures the visible window frame and sets the content height to it. The instance is
 * kept alive only by that listener.
 */
package com.elsatia.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity the window does not resize for the soft keyboard, so a focused field
 * of the page can end up under it. This sizes the content to the visible frame after each layout.
 */
public class KeyboardAdjuster {

    private final View content;
    private int usedHeight;

    /**
     * Must be called after setContentView, since the constructor takes the first child of
     * android.R.id.content.
     */
    public static void assist(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    private KeyboardAdjuster(Activity activity) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        // usedHeight starts at 0, so the first layout always sets a height. The check also stops a
        // loop: requestLayout causes another global layout, which now sees the same height and
        // does nothing. For example, a frame of 0..1920 sets 1920; a keyboard that moves the
        // bottom to 1100 then sets 1100 once.
        if (height != usedHeight) {
            content.getLayoutParams().height = height;
            content.requestLayout();
            usedHeight = height;
        }
    }
}
