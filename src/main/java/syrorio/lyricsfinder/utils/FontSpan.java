/*
 * Typefaces load once per font name and are shared through a static map for the life of the
 * process. Each span then only sets that typeface on the paint, both when text is measured and
 * when it is drawn, so widths and glyphs match.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Span that draws its text in a font from assets/fonts.
 */
public class FontSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Typeface typeface;

    public FontSpan(Context context, String fontName) {
        // Lookup and insert happen under one lock, so two threads cannot both load the same font.
        synchronized (TYPEFACES) {
            Typeface cached = TYPEFACES.get(fontName);
            if (cached == null) {
                cached = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
                TYPEFACES.put(fontName, cached);
            }
            typeface = cached;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
