/*
 * Makes a new bitmap the same size as the source and paints the source into a rounded rectangle
 * through a shader; the source is left as it is.
 */
package syrorio.lyricsfinder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Gives an image rounded corners, for the shared quote and its preview.
 */
public class ImageTransformer {

    public Bitmap transform(Bitmap source) {
        // ARGB_8888, so the corners outside the rounded rectangle stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is a twelfth of the shorter side: a 600x400 image gets corners of
        // about 33 px.
        float radius = Math.min(source.getWidth(), source.getHeight()) / 12f;
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
