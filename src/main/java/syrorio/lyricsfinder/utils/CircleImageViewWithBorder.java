/*
 * Shrinks the clip circle by the ring's stroke width, then draws the ring in the band this frees.
 * Image and ring together fill the same circle that CircleImageView would clip to.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circle-clipped ImageView with a white ring around the image.
 */
public class CircleImageViewWithBorder extends CircleImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageViewWithBorder(Context context) {
        this(context, null);
    }

    public CircleImageViewWithBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewWithBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // 2 dp in pixels: at density 2 the stroke is 4 px.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected float getRadius() {
        return super.getRadius() - borderPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its circle, so radius + stroke/2 places the ring between the
        // image edge and the outer edge: a 100 px view at density 2 has image radius 46 and a ring
        // covering 46 to 50.
        canvas.drawCircle(getCenterX(), getCenterY(), getRadius() + borderPaint.getStrokeWidth() / 2f, borderPaint);
    }
}
