// Stand-in for the walkthrough library's card: one page with an image, a title and a description,
// shown by the walkthrough activity (FancyWalkthroughActivity).
package com.shashank.sony.fancywalkthroughlib;

public class FancyWalkthroughCard {
    final String title;
    final String description;
    final int imageRes;
    int backgroundColor;
    int titleColor;
    int descriptionColor;
    int imageWidth, imageHeight;
    int marginLeft, marginTop, marginRight, marginBottom;

    public FancyWalkthroughCard(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }

    /** Background colour resource of the page. */
    public void setBackgroundColor(int colorRes) { backgroundColor = colorRes; }

    /** Image size and margins, in pixels. */
    public void setIconLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        imageWidth = width;
        imageHeight = height;
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /** Title colour resource. */
    public void setTitleColor(int colorRes) { titleColor = colorRes; }

    /** Description colour resource. */
    public void setDescriptionColor(int colorRes) { descriptionColor = colorRes; }
}
