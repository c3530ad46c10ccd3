// Stand-in for Spark (io.github.tonnyl.spark.Spark): an animated gradient background on a view;
// its frames change at their duration, with no fade, so the main looper can go idle between them.
// Short names as the app calls them: a_3 = Builder (a(view), b(duration), a(animList), a() = build),
// a() = startAnimation, b() = stopAnimation, f = a purple and blue gradient list.
package io.github.tonnyl.spark;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class a_2 {
    public static final int f = 5;

    private static final int[][] PURPLE_BLUE = {
            {0xFF7B1FA2, 0xFF303F9F},
            {0xFF303F9F, 0xFF0288D1},
            {0xFF0288D1, 0xFF7B1FA2},
    };

    private final AnimationDrawable animation = new AnimationDrawable();

    private a_2(View view, int duration) {
        for (int[] colors : PURPLE_BLUE) {
            animation.addFrame(new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors), duration);
        }
        view.setBackground(animation);
    }

    public void a() {
        animation.start();
    }

    public void b() {
        animation.stop();
    }

    public static class a_3 {
        private View view;
        private int duration = 4000;

        public a_3 a(View view) {
            this.view = view;
            return this;
        }

        public a_3 b(int duration) {
            this.duration = duration;
            return this;
        }

        /** The gradient list; f is the only one here. */
        public a_3 a(int animList) {
            return this;
        }

        public a_2 a() {
            return new a_2(view, duration);
        }
    }
}
