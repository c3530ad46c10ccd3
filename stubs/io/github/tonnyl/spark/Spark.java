// Stand-in for Spark (io.github.tonnyl.spark.Spark): an animated gradient background on a view;
// its frames change at their duration, with no fade, so the main looper can go idle between them.
package io.github.tonnyl.spark;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class Spark {
    /** A purple and blue gradient list. */
    public static final int ANIM_BLUE_PURPLE = 5;

    private static final int[][] PURPLE_BLUE = {
            {0xFF7B1FA2, 0xFF303F9F},
            {0xFF303F9F, 0xFF0288D1},
            {0xFF0288D1, 0xFF7B1FA2},
    };

    private final AnimationDrawable animation = new AnimationDrawable();

    private Spark(View view, int duration) {
        for (int[] colors : PURPLE_BLUE) {
            animation.addFrame(new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors), duration);
        }
        view.setBackground(animation);
    }

    public void startAnimation() {
        animation.start();
    }

    public void stopAnimation() {
        animation.stop();
    }

    public static class Builder {
        private View view;
        private int duration = 4000;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /** The gradient list; ANIM_BLUE_PURPLE is the only one here. */
        public Builder setAnimList(int animList) {
            // The value is ignored and the frames always come from PURPLE_BLUE, while Spark uses
            // it to pick the gradient list.
            return this;
        }

        public Spark build() {
            return new Spark(view, duration);
        }
    }
}
