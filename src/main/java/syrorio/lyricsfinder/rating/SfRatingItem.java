/*
 * Draws a filled five-pointed star sized to the view's padded content area. Each onDraw call
 * rebuilds the star path, paints it opaque into a mask bitmap and fills a bitmap of the same size
 * with a fixed color. onDraw then draws the fill and cuts it to the mask with DST_IN, so only the
 * star shape stays visible.
 */
package syrorio.lyricsfinder.rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SfRatingItem extends View{
    private Paint paint;
    private Path path;
    private Bitmap fillBitmap;
    private Bitmap maskBitmap;
    private int starSize;
    private double outerRadius;
    private double height;
    private double halfBase;
    private double unit;
    private double innerCos;
    private double innerSin;
    private int centerX;
    private int topY;

    public SfRatingItem(Context context) {
        super(context);
        initPaints();
    }

    public SfRatingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SfRatingItem(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void buildStar(){
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // The star fits the smaller padded dimension; at 100 the height from point to base is 100,
        // and halfBase is 100 × tan 18° ≈ 32.5.
        starSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        outerRadius = (starSize/Math.cos(Math.toRadians(18)));
        height = starSize;
        halfBase = height *Math.tan(Math.toRadians(18));
        // For starSize 100, outerRadius ≈ 105.1 and unit ≈ 105.1 / 2.618 ≈ 40.2, which gives
        // innerCos ≈ 12.4 and innerSin ≈ 38.2, so the side arms sit about 50.6 either side of
        // centerX and 38 below the top.
        unit = outerRadius /(2 + Math.cos(Math.toRadians(72)) + Math.cos(Math.toRadians(72)));
        innerCos =unit*Math.cos(Math.toRadians(72));
        innerSin = unit*Math.sin(Math.toRadians(72));
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight())/2;
        topY = getPaddingTop();
        // Each draw builds the star afresh at the current size.
        path.reset();
        // Traced as one unbroken pentagram: top point, bottom right, left arm, right arm, bottom
        // left, then back to the top; the default winding fill also covers the central pentagon.
        path.moveTo(centerX, topY);
        path.lineTo((int)(centerX + halfBase), (int)(topY + height));
        path.lineTo((int)(centerX - innerCos - innerSin), (int)(topY + innerSin));
        path.lineTo((int)(centerX + innerCos + innerSin), (int)(topY + innerSin));
        path.lineTo((int)(centerX - halfBase), (int)(topY + height));
        path.lineTo(centerX, topY);
        path.close();
        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        // The mask holds the star in opaque black, where the view draws it, so it spans from the
        // origin to the star's far corner. Only its alpha matters when compositing.
        maskBitmap = Bitmap.createBitmap((int) pathBounds.right, (int) pathBounds.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
        paint.setColor(Color.parseColor("#008577"));
        // Filled edge to edge with the color; onDraw then clips it to the star.
        fillBitmap = Bitmap.createBitmap((int) pathBounds.right, (int) pathBounds.bottom, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(fillBitmap);
        Rect pathRect = new Rect(0, 0, fillBitmap.getWidth(), fillBitmap.getHeight());
        canvas.drawRect(pathRect, paint);
    }

    private void initPaints(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildStar();
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hardware layer is set on every draw, so DST_IN composites against this view's own
        // pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, tempPaint);
        canvas.drawBitmap(fillBitmap, 0, 0, tempPaint);
        // DST_IN keeps the fill only where the mask is opaque, leaving everything outside the star
        // transparent.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, tempPaint);
        tempPaint.setXfermode(null);
    }
}
