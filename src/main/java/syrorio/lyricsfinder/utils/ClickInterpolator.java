/*
 * Maps time through sin(pi * input): 0 at the start, about 0.71 at 0.25, 1 at the midpoint and
 * back to 0 at the end.
 */
package syrorio.lyricsfinder.utils;

import android.view.animation.Interpolator;

/**
 * Goes to the animation's end value and back, so a click animation leaves the view as it was.
 */
public class ClickInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
