// Stand-in for the HoloColorPicker library's ValueBar: a strip that sets the value (brightness) of the colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class ValueBar extends ColorBar {

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs, 1f);
    }

    @Override
    int[] stripColors(float hue) {
        int full = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return new int[]{0xFF000000, full};
    }
}
