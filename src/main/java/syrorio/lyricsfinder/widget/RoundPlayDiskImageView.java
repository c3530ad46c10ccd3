/*
 * Clips its image to a centred circle on every draw. It spins the whole view with an
 * ObjectAnimator on its rotation property, one turn every 20 s at constant speed, repeating
 * without end.
 */
package syrorio.lyricsfinder.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Round image of the song's art that turns like a record while the song plays.
 */
public class RoundPlayDiskImageView extends ImageView {

    private final Path clip = new Path();
    private final ObjectAnimator rotation;

    public RoundPlayDiskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotation.setDuration(20000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
    }

    public void startRotation() {
        // Resumes from the paused angle, starts only if never started, and does nothing while
        // already turning, so repeated calls never jump back to 0°.
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    public void pauseRotation() {
        rotation.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The circle is rebuilt on each draw from the current size, using the shorter side as its
        // diameter. The clip is set before the image draws, so nothing outside the circle shows.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
