// Stand-in for the view animation library's Techniques: the two entrance animations the splash
// uses, built on the framework's property animators.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

/**
 * Only two techniques are offered here, while the library has many more entrance, exit and
 * attention animations.
 */
public enum Techniques {
    /** Falls from above the view's parent and bounces into place. */
    DropOut {
        @Override
        public Animator animatorFor(View target) {
            float distance = target.getTop() + target.getHeight();
            ObjectAnimator drop = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -distance, 0);
            drop.setInterpolator(new BounceInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(drop, ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1));
            return set;
        }
    },
    /** Turns in about the horizontal axis while fading in. */
    FlipInX {
        @Override
        public Animator animatorFor(View target) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(target, View.ROTATION_X, 90, 0),
                    ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1));
            return set;
        }
    };

    /** The animation of this technique on the target, without a duration set. */
    public abstract Animator animatorFor(View target);
}
