// Stand-in for the HoloColorPicker library: the common part of its bars, a strip whose value
// (0 to 1, left to right) the user drags; the linked ColorPicker reads it into its colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class ColorBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float value;
    ColorPicker picker;

    ColorBar(Context context, AttributeSet attrs, float value) {
        super(context, attrs);
        this.value = value;
    }

    /** The colours the strip shows from left to right. */
    abstract int[] stripColors(float hue);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(300, widthMeasureSpec), resolveSize(48, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float hue = picker == null ? 0 : picker.hue;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, stripColors(hue), null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, paint);
        paint.setShader(null);
        paint.setColor(0xFF000000);
        canvas.drawCircle(value * getWidth(), getHeight() / 2f, getHeight() / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(value * getWidth(), getHeight() / 2f, getHeight() / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            invalidate();
            if (picker != null) {
                // Only a redraw happens here. The library's picker also tells its colour-changed
                // listener, which this stub lacks.
                picker.invalidate();
            }
        }
        return true;
    }
}
