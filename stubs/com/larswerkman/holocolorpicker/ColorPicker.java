// Stand-in for the HoloColorPicker library's ColorPicker: a hue ring (touch picks the hue by its
// angle) around a centre that shows the picked colour, and the old colour on its left half when
// asked; the linked bars set saturation, value and opacity.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float hue;
    private int oldCenterColor;
    private boolean showOldCenterColor;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private SaturationBar saturationBar;
    private ValueBar valueBar;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSVBar(SVBar bar) {
        svBar = bar;
        bar.picker = this;
    }

    public void addOpacityBar(OpacityBar bar) {
        opacityBar = bar;
        bar.picker = this;
    }

    public void addSaturationBar(SaturationBar bar) {
        saturationBar = bar;
        bar.picker = this;
    }

    public void addValueBar(ValueBar bar) {
        valueBar = bar;
        bar.picker = this;
    }

    public void setOldCenterColor(int color) {
        oldCenterColor = color;
        invalidate();
    }

    public void setShowOldCenterColor(boolean show) {
        showOldCenterColor = show;
        invalidate();
    }

    public int getColor() {
        float saturation = saturationBar == null ? 1f : saturationBar.value;
        float value = valueBar == null ? 1f : valueBar.value;
        if (svBar != null) {
            saturation *= Math.min(1f, svBar.value * 2);
            value *= Math.min(1f, 2 - svBar.value * 2);
        }
        int alpha = opacityBar == null ? 255 : Math.round(opacityBar.value * 255);
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(400, widthMeasureSpec), resolveSize(400, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring / 4);
        paint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, ring, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        RectF centre = new RectF(cx - ring / 2, cy - ring / 2, cx + ring / 2, cy + ring / 2);
        paint.setColor(getColor());
        canvas.drawArc(centre, showOldCenterColor ? -90 : 0, showOldCenterColor ? 180 : 360, true, paint);
        if (showOldCenterColor) {
            paint.setColor(oldCenterColor);
            canvas.drawArc(centre, 90, 180, true, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch, even in the centre, sets the hue from its angle here; the library moves the
        // hue only for touches on its ring.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        hue = (float) ((angle + 360) % 360);
        invalidate();
        for (View bar : new View[]{svBar, opacityBar, saturationBar, valueBar}) {
            if (bar != null) {
                bar.invalidate();
            }
        }
        return true;
    }
}
