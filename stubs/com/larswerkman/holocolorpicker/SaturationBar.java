// Stand-in for the HoloColorPicker library's SaturationBar: a strip that sets the saturation of the colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class SaturationBar extends ColorBar {

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs, 1f);
    }

    @Override
    int[] stripColors(float hue) {
        int full = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return new int[]{0xFFFFFFFF, full};
    }
}
