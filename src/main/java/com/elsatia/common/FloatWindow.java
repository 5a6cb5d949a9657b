/*
 * Adds a draggable button over an activity's content view. It starts at the top right, follows the
 * finger while dragged, snaps to the nearer side edge on release, and treats a short touch as a
 * click that calls the supplied listener. The drag start position and press time are stored in
 * fields on ACTION_DOWN and read on MOVE and UP. show adds the view once; later calls do nothing.
 */
package com.elsatia.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elsatia.support.ResourceIds;

public class FloatWindow {

    public interface FloatClickListener {
        void onFloatClick();
    }

    private View view;
    private FrameLayout parentLayout;
    private int screenWidth;

    private FloatClickListener clickListener;

    /**
     * View position and raw finger position captured on ACTION_DOWN; each move places the view at
     * its start position plus the finger's displacement.
     */
    private float viewStartX;
    private float viewStartY;
    private float touchDownX;
    private float touchDownY;
    private long downTime;

    private boolean shown;

    public FloatWindow(Activity activity, FloatClickListener listener) {
        clickListener = listener;

        view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "sdk_float_win"), null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END|Gravity.TOP;
        // Top margin of 80 pixels; the right margin keeps its existing value.
        lp.setMargins(0, 80, lp.rightMargin, 0);
        view.setLayoutParams(lp);

        try{
            // If the lookup or cast fails, parentLayout stays null and show never adds the view.
            parentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager w = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);
        // Read once here, so the edge snap uses the width at construction time.
        screenWidth = metrics.widthPixels;

        setupTouchListeners();
    }

    private void setupTouchListeners() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("ACTION_DOWN", "down");

                        viewStartX = view.getX();
                        viewStartY = view.getY();
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();

                        downTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.e("ACTION_MOVE", "move");
                        // For example, a view at x 900 pressed at raw x 950 and moved to 700 gives
                        // an offset of -250 and a new x of 650.
                        float offsetX = event.getRawX() - touchDownX;
                        float offsetY = event.getRawY() - touchDownY;

                        float x = viewStartX + offsetX;
                        float y = viewStartY + offsetY;

                        view.setX(x);
                        view.setY(y);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.e("ACTION_UP", "up");

                        // Snap to the nearer screen edge.
                        float middle = screenWidth / 2;
                        // middle comes from integer division before widening, so a 1081-pixel
                        // width gives 540.
                        if (view.getX() < middle) {
                            view.setX(0);
                        } else {
                            view.setX(screenWidth - view.getWidth());
                        }
                        // Removing and re-adding makes the view the last child of the content
                        // frame, so it draws above the other content.
                        parentLayout.removeView(view);
                        parentLayout.addView(view);

                        // A short touch counts as a click.
                        if (System.currentTimeMillis() - downTime < 150) {
                            // Reached when, for example, the press is at 1000 ms and the release
                            // at 1120 ms, since 120 is under 150; a quick drag released within 150
                            // ms also ends here, after the snap.
                            Log.e("ACTION_UP", "click");
                            v.performClick();
                        }

                        break;
                    }
                }
                // Returning true consumes every event, so the click listener runs only through
                // performClick.
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click", "click");
                clickListener.onFloatClick();
            }
        });
    }

    public void show() {
        if (shown || parentLayout == null) {
            return;
        }
        shown = true;
        parentLayout.addView(view);
    }
}
