/*
 * Shows a "current / total" counter. A TextSwitcher holds the 1-based current position and
 * animates it vertically when it changes, while a plain TextView beside it shows " / size". Either
 * constructor builds both children through initViews, and showPosition picks the slide direction
 * from the old and new positions before it sets the text.
 */
package syrorio.lyricsfinder.comments.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import syrorio.lyricsfinder.R;

public class ItemsCountView extends LinearLayout {

    private TextView countView;
    private TextSwitcher switcher;

    public ItemsCountView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        switcher = new TextSwitcher(context);
        // A TextSwitcher alternates between two TextView children, so one can show the outgoing
        // number while the other animates in.
        switcher.addView(createCountView(context));
        switcher.addView(createCountView(context));
        addView(
                switcher,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );

        countView = new TextView(context);
        // The setTextAppearance(int) overload exists from API 23 (M); older versions need the
        // overload that also takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            countView.setTextAppearance(R.style.TotalCountTextAppearance);
        } else {
            countView.setTextAppearance(context, R.style.TotalCountTextAppearance);
        }
        addView(
                countView,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );
    }

    private TextView createCountView(Context context) {
        TextView textView = new TextView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(R.style.CurrentCountTextAppearance);
        } else {
            textView.setTextAppearance(context, R.style.CurrentCountTextAppearance);
        }
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        );
        return textView;
    }

    public ItemsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("SetTextI18n")
    public void showPosition(int newPosition, int oldPosition, int size) {
        countView.setText(" / " + size);
        // The slide distance is three quarters of the switcher's height: a 40 px switcher gives 30
        // px. Before layout getHeight() is 0, so the text only fades and does not move.
        double val = 0.75 * switcher.getHeight();
        int height = (int) val;

        // Moving forward, the new number enters from above (-height to 0) and the old one leaves
        // downward; moving back reverses both. When the positions are equal, the animations set on
        // an earlier call are kept.
        if (newPosition > oldPosition) {
            switcher.setInAnimation(createSlideAnimation(-height, 0, 0, 1, 250));
            switcher.setOutAnimation(createSlideAnimation(0, height, 1, 0, 250));
        } else if (oldPosition > newPosition) {
            switcher.setInAnimation(createSlideAnimation(height, 0, 0, 1, 250));
            switcher.setOutAnimation(createSlideAnimation(0, -height, 1, 0, 250));
        }
        // Positions are 0-based, so position 2 is displayed as "3".
        switcher.setText(String.valueOf(newPosition + 1));
    }

    private Animation createSlideAnimation(
            int fromY,
            int toY,
            float initialAlpha,
            float finalAlpha,
            int duration
    ) {
        // ABSOLUTE offsets are in pixels. X stays at 0, so the motion is only vertical.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                fromY,
                Animation.ABSOLUTE,
                toY
        );
        translateAnimation.setDuration(duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(initialAlpha, finalAlpha);
        alphaAnimation.setDuration(duration);
        // Passing true makes the set's DecelerateInterpolator apply to both the translation and
        // the fade.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }
}
