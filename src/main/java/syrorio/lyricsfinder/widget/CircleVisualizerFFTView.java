/*
 * Keeps the latest bar heights, from updateFft or setHeights. On each draw it spreads cakeCount
 * lines evenly round a circle whose radius is a quarter of the shorter side, each pointing
 * outwards with a length taken from the heights. Colours cycle through the colors array, shifted
 * by colorOffset, which each FFT update advances while rotating is on. The settings flag is read
 * on every draw, so switching it takes effect at the next redraw.
 */
package syrorio.lyricsfinder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import syrorio.lyricsfinder.utils.AppSettings;

/**
 * Ring of cakeCount bars around the centre whose lengths follow the FFT of the playing audio (or
 * the heights given), drawn in the given colours; with rotateColor the colours move round the ring
 * at each update. Draws nothing while the circle is switched off in the settings.
 */
public class CircleVisualizerFFTView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cakeCount = 60;
    private int[] colors = {0xFFFF4081};
    private boolean rotateColor;
    private int colorOffset;
    private int[] heights = new int[0];

    public CircleVisualizerFFTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setCakeCount(int cakeCount) {
        // Keeps at least one bar, so the angle step and the height sampling never divide by zero.
        this.cakeCount = Math.max(1, cakeCount);
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setRotateColor(boolean rotateColor) {
        // Triggers no redraw; the setting shows from the next FFT update.
        this.rotateColor = rotateColor;
    }

    public void setHeights(int[] heights) {
        this.heights = heights;
        invalidate();
    }

    /**
     * Takes Visualizer FFT bytes (real and imaginary parts in pairs) and turns the magnitude of
     * each frequency bin into a bar height.
     */
    public void updateFft(byte[] fft) {
        // An odd-length array drops its last byte. Magnitudes reach about 181, since each part is
        // a signed byte.
        int[] levels = new int[fft.length / 2];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (int) Math.hypot(fft[2 * i], fft[2 * i + 1]);
        }
        if (rotateColor) {
            colorOffset++;
        }
        heights = levels;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!AppSettings.getInstance().isCircleVisible()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) / 2f;
        for (int i = 0; i < cakeCount; i++) {
            // Heights are sampled evenly, not averaged: with 512 bins and 60 bars, bar 1 reads bin
            // 8 and bar 59 reads bin 503. With fewer bins than bars, bins repeat; with no heights,
            // every bar has zero length.
            int height = heights.length == 0 ? 0 : heights[i * heights.length / cakeCount];
            // Bars never reach past twice the base radius.
            float length = Math.min(height, radius);
            // Bar 0 points right, and because screen y grows downwards the rest follow clockwise.
            double angle = 2 * Math.PI * i / cakeCount;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            paint.setColor(colors[(i + colorOffset) % colors.length]);
            canvas.drawLine(cx + radius * cos, cy + radius * sin,
                    cx + (radius + length) * cos, cy + (radius + length) * sin, paint);
        }
    }
}
