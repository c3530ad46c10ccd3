/*
 * onDraw builds a circle path from getCenterX, getCenterY and getRadius, clips the canvas to it
 * and lets ImageView draw inside. Subclasses change the circle by overriding those three methods.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected float getCenterX() {
        return getWidth() / 2f;
    }

    protected float getCenterY() {
        return getHeight() / 2f;
    }

    protected float getRadius() {
        // Half the shorter side: a 100x60 view gets the centre (50, 30) and radius 30.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused on every draw and rebuilt each time, because the view's size may have
        // changed.
        circle.reset();
        circle.addCircle(getCenterX(), getCenterY(), getRadius(), Path.Direction.CW);
        // save and restore limit the clip to the image, so anything drawn after super.onDraw
        // returns, such as a subclass border, is not clipped.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
