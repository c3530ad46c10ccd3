// Stand-in for the HoloColorPicker library's OpacityBar: a strip that sets the opacity (alpha) of the colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class OpacityBar extends ColorBar {

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs, 1f);
    }

    @Override
    int[] stripColors(float hue) {
        // This stub fades the pure hue; the library's bar fades the picker's current colour.
        int full = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return new int[]{full & 0xFFFFFF, full};
    }
}
