/*
 * Enlarges or shrinks the text with a two-finger pinch: every touch goes to a
 * ScaleGestureDetector, whose listener multiplies the current size by the pinch factor.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/**
 * Text view whose text size follows a two-finger pinch.
 */
public class ZoomTextView extends TextView {

    private final ScaleGestureDetector scaleDetector;

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getTextSize is in pixels, so the new size is set in pixels too and clamped to
                // 12–120 px; a 40 px text pinched by a factor of 1.5 becomes 60 px.
                float size = getTextSize() * detector.getScaleFactor();
                setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(12f, Math.min(size, 120f)));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Multi-finger events are consumed here so the TextView never acts on a pinch; one-finger
        // events still reach the TextView's own handling.
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
