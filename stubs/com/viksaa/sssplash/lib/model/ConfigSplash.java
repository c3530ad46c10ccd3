// Stand-in for the splash-screen library's configuration: the colours, logo, title, font and
// timings that the splash activity (com.viksaa.sssplash.lib.activity.AwesomeSplash) shows.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

public class ConfigSplash {
    /** Horizontal start of the reveal: 1 left edge, 2 centre, 4 right edge. */
    public static final int LEFT = 1, CENTER = 2, RIGHT = 4;
    /** Vertical start of the reveal: 1 top edge, 2 bottom edge, 4 centre. */
    public static final int TOP = 1, BOTTOM = 2, MIDDLE = 4;

    public int backgroundColor;
    public int revealDuration;
    public int revealFlagX = CENTER;
    public int revealFlagY = MIDDLE;
    public int logo;
    public int logoDuration;
    public Techniques logoTechnique = Techniques.DropOut;
    public String title = "";
    public int titleColor;
    public float titleSize = 30;
    public int titleDuration;
    public Techniques titleTechnique = Techniques.FlipInX;
    public String titleFont;

    /** Background colour resource. */
    public void setBackgroundColor(int colorRes) { backgroundColor = colorRes; }

    /** Duration of the background reveal, in ms. */
    public void setAnimCircularRevealDuration(int millis) { revealDuration = millis; }

    public void setRevealFlagX(int flagX) { revealFlagX = flagX; }

    public void setRevealFlagY(int flagY) { revealFlagY = flagY; }

    /** Logo drawable resource. */
    public void setLogoSplash(int drawableRes) { logo = drawableRes; }

    /** Duration of the logo animation, in ms. */
    public void setAnimLogoSplashDuration(int millis) { logoDuration = millis; }

    public void setAnimLogoSplashTechnique(Techniques technique) { logoTechnique = technique; }

    public void setTitleSplash(String text) { title = text; }

    /** Title colour resource. */
    public void setTitleTextColor(int colorRes) { titleColor = colorRes; }

    /** Title size, in sp. */
    public void setTitleTextSize(float sizeSp) { titleSize = sizeSp; }

    /** Duration of the title animation, in ms. */
    public void setAnimTitleDuration(int millis) { titleDuration = millis; }

    public void setAnimTitleTechnique(Techniques technique) { titleTechnique = technique; }

    /** Title font, a path in the app's assets. */
    public void setTitleFont(String assetPath) { titleFont = assetPath; }
}
