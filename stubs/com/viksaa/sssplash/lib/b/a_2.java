// Stand-in for the splash-screen library's configuration: the colours, logo, title, font and
// timings that the splash activity (com.viksaa.sssplash.lib.a.a_2) shows.
package com.viksaa.sssplash.lib.b;

import com.daimajia.androidanimations.library.Techniques;

public class a_2 {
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
    public void d(int colorRes) { backgroundColor = colorRes; }

    /** Duration of the background reveal, in ms. */
    public void a(int millis) { revealDuration = millis; }

    public void f(int flagX) { revealFlagX = flagX; }

    public void g(int flagY) { revealFlagY = flagY; }

    /** Logo drawable resource. */
    public void e(int drawableRes) { logo = drawableRes; }

    /** Duration of the logo animation, in ms. */
    public void b(int millis) { logoDuration = millis; }

    public void a(Techniques technique) { logoTechnique = technique; }

    public void b(String text) { title = text; }

    /** Title colour resource. */
    public void h(int colorRes) { titleColor = colorRes; }

    /** Title size, in sp. */
    public void a(float sizeSp) { titleSize = sizeSp; }

    /** Duration of the title animation, in ms. */
    public void c(int millis) { titleDuration = millis; }

    public void b(Techniques technique) { titleTechnique = technique; }

    /** Title font, a path in the app's assets. */
    public void a(String assetPath) { titleFont = assetPath; }
}
