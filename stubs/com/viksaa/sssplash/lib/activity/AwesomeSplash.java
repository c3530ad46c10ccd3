// Stand-in for the splash-screen library's activity: asks the subclass for its configuration with
// initSplash(config), reveals the background, then animates in the logo and the title with the
// configured colours, font, techniques and timings, and calls animationsFinished() when the last
// animation ends.
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AwesomeSplash extends Activity {

    /** Fills the configuration before anything is shown. */
    public abstract void initSplash(com.viksaa.sssplash.lib.model.ConfigSplash config);

    /** Called once the reveal, logo and title animations have all ended. */
    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        com.viksaa.sssplash.lib.model.ConfigSplash config = new com.viksaa.sssplash.lib.model.ConfigSplash();
        initSplash(config);

        FrameLayout root = new FrameLayout(this);
        final View background = new View(this);
        if (config.backgroundColor != 0)
            background.setBackgroundColor(getResources().getColor(config.backgroundColor, getTheme()));
        root.addView(background);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        final ImageView logo = new ImageView(this);
        if (config.logo != 0)
            logo.setImageResource(config.logo);
        int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        column.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        final TextView title = new TextView(this);
        title.setText(config.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleSize);
        if (config.titleColor != 0)
            title.setTextColor(getResources().getColor(config.titleColor, getTheme()));
        if (config.titleFont != null)
            title.setTypeface(Typeface.createFromAsset(getAssets(), config.titleFont));
        column.addView(title);
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        logo.setAlpha(0f);
        title.setAlpha(0f);
        final com.viksaa.sssplash.lib.model.ConfigSplash c = config;
        // Animators read sizes, so they are built once the views are laid out.
        root.post(new Runnable() {
            @Override
            public void run() {
                background.setPivotX(pivot(c.revealFlagX, 1, 4, background.getWidth()));
                background.setPivotY(pivot(c.revealFlagY, 1, 2, background.getHeight()));
                // The background grows by scaling from the chosen edge or centre, while the
                // library reveals it with a growing circle.
                AnimatorSet reveal = new AnimatorSet();
                reveal.playTogether(ObjectAnimator.ofFloat(background, View.SCALE_X, 0, 1),
                        ObjectAnimator.ofFloat(background, View.SCALE_Y, 0, 1));
                reveal.setDuration(c.revealDuration);
                Animator logoIn = c.logoTechnique.animatorFor(logo).setDuration(c.logoDuration);
                Animator titleIn = c.titleTechnique.animatorFor(title).setDuration(c.titleDuration);
                AnimatorSet all = new AnimatorSet();
                all.playSequentially(reveal, logoIn, titleIn);
                all.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationsFinished();
                    }
                });
                all.start();
            }
        });
    }

    private static float pivot(int flag, int start, int end, int size) {
        return flag == start ? 0 : flag == end ? size : size / 2f;
    }
}
