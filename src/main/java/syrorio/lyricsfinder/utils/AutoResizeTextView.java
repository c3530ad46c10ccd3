/*
 * Each size or text change reruns fitText, which always starts again from the size the view was
 * created with, so the text can grow back when it gets shorter.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text size until the text fits its width and height.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips before layout, while the size is still zero, and while maxTextSize is still 0.
        if (width <= 0 || height <= 0 || maxTextSize == 0) {
            return;
        }
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // Shrinks 1 px at a time and stops once the size reaches 8 px or less; a start size at or
        // below 8 px is kept.
        while (size > 8f && lineHeight(width) > height) {
            size -= 1f;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float lineHeight(int width) {
        float textWidth = getPaint().measureText(getText().toString());
        // Estimates the line count from the one-line width, ignoring word breaks and newlines:
        // text 500 px wide in 200 px needs ceil(2.5) = 3 lines, and empty text still counts as 1
        // line.
        int lines = (int) Math.ceil(textWidth / width);
        return Math.max(1, lines) * getPaint().getFontSpacing();
    }
}
