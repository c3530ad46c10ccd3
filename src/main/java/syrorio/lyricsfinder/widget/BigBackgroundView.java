/*
 * Draws one filled circle centred in the view. Its size starts from a base of a quarter of the
 * shorter side and grows by radius, scaled with the latest level passed to updateLevels.
 */
package syrorio.lyricsfinder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Coloured disc behind the player that swells with the loudness of the lowest frequency; radius is
 * the extra size at full level. Draws nothing when disabled.
 */
public class BigBackgroundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;
    private int radius = 40;
    private float level;

    public BigBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FF4081);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Real and imaginary part of the first frequency bin of a Visualizer FFT.
     */
    public void updateLevels(byte real, byte imaginary) {
        // The bytes run from -128 to 127, so the magnitude can reach about 181 and is capped at 1;
        // real 64 with imaginary 0 gives 0.5.
        level = (float) Math.min(1.0, Math.hypot(real, imaginary) / 128.0);
        // postInvalidate may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enabled) {
            return;
        }
        float base = Math.min(getWidth(), getHeight()) / 4f;
        // The circle goes from base + radius/2 when silent to base + radius at full level; a
        // 400×800 view with radius 40 at level 0.5 draws a circle of 100 + 30 = 130 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, base + radius * (0.5f + level / 2), paint);
    }
}
