// Stand-in for the HoloColorPicker library's SVBar: a strip that sets the saturation (left half) and value (right half) of the colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class SVBar extends ColorBar {

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0.5f);
    }

    @Override
    int[] stripColors(float hue) {
        int full = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return new int[]{0xFFFFFFFF, full, 0xFF000000};
    }
}
