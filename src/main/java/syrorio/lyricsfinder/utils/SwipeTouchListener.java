/*
 * Attach as a view's touch listener and override the onSwipe methods, which do nothing by default.
 * Every event goes first to the GestureDetector; GestureListener.onFling picks the dominant axis
 * and, past both thresholds, calls one swipe method and reports the fling as used, which makes
 * onTouch cancel the view's own gesture.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft/Right/Up/Down when a fling on the view is long and fast enough. Every touch
 * still reaches the view, so its taps and scrolling keep working.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * A distance in pixels and a speed in pixels per second, neither scaled by screen density.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The view handles the touch as usual, and the rest of the gesture comes here even
                // when the view itself (a plain layout) would not take it.
                view.onTouchEvent(event);
                return true;
            }
            // Later events that the detector does not take return false, so the view's own
            // onTouchEvent handles them.
            return false;
        }
        // The swipe takes the end of the gesture: the view drops its pressed or dragging state.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        view.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            // With no start event, no swipe can be measured.
            if (start == null) {
                return false;
            }
            float diffX = end.getX() - start.getX();
            float diffY = end.getY() - start.getY();
            // Equal horizontal and vertical distances count as vertical. Example: diffX -150,
            // diffY 40 and velocityX -900 pass both thresholds and call onSwipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeDown();
                } else {
                    onSwipeUp();
                }
                return true;
            }
            // A fling that fails the thresholds on its dominant axis is not tried on the other
            // axis.
            return false;
        }
    }
}
