/*
 * Onboarding walkthrough built on FancyWalkthroughActivity. onCreate builds the cards, sizes their
 * icons from the screen's physical diagonal, gives them shared text colors and hands the list to
 * the library with button and indicator colors.
 */
package syrorio.lyricsfinder;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughActivity;
import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Walkthrough with five pages. When it finishes it opens Main2Activity.
 */
public class TutActivity extends FancyWalkthroughActivity {

    @Override
    public void onFinishButtonPressed() {
        Intent i = new Intent(this, Main2Activity.class);
        startActivity(i);
        // finish() removes the walkthrough from the back stack, so Back from Main2Activity does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// add 5 Slides
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Pixels divided by dots per inch give each side in inches, and Pythagoras gives the
        // diagonal. For 720 x 1280 px at 320 dpi the sides are 2.25 and 4.0 inches, and
        // sqrt(5.0625 + 16) ≈ 4.59, so the larger icon size is chosen.
        double wi = (double) width / (double) dm.xdpi;
        double hi = (double) height / (double) dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        int imgSize = 0;

        // Below 4.4 inches icons are 150 by 150, otherwise 400 by 400; every card gets the same
        // size.
        if (screenInches < 4.4) {
            imgSize = 150;
        } else {
            imgSize = 400;
        }

        FancyWalkthroughCard page1 = new FancyWalkthroughCard("Fast search for lyrics", "Long click on song in the list and lyrics will be find very easly.", R.drawable.longpressrecycler);
        page1.setBackgroundColor(R.color.slide_background_color);
        // Icon width and height are both imgSize, with all four margins zero.
        page1.setIconLayoutParams(imgSize, imgSize, 0, 0, 0, 0);
        FancyWalkthroughCard page2 = new FancyWalkthroughCard("Fast song recognizer", "Press start and after song recognition play it on YouTube or open lyrics.", R.drawable.tuttwo);
        page2.setBackgroundColor(R.color.slide_background_color);
        page2.setIconLayoutParams(imgSize, imgSize, 0, 0, 0, 0);
        FancyWalkthroughCard page3 = new FancyWalkthroughCard("Swipe for instant access", "In main screen swipe right for lyrics search, left for music player or swipe up for history.", R.drawable.swipeleftright);
        page3.setBackgroundColor(R.color.slide_background_color);
        page3.setIconLayoutParams(imgSize, imgSize, 0, 0, 0, 0);
        FancyWalkthroughCard page4 = new FancyWalkthroughCard("Lyrics to quote", "One of the awesome options in music player is to create qoute from lyrics. Let's try it!", R.drawable.tutthree);
        page4.setBackgroundColor(R.color.slide_background_color);
        page4.setIconLayoutParams(imgSize, imgSize, 0, 0, 0, 0);
        FancyWalkthroughCard page5 = new FancyWalkthroughCard("Instant lyrics import", "Lrc and mp3 file should have the same name and be in the same folder for auto imports.", R.drawable.tutmusic);
        page5.setBackgroundColor(R.color.slide_background_color);
        page5.setIconLayoutParams(imgSize, imgSize, 0, 0, 0, 0);
        List<FancyWalkthroughCard> list = new ArrayList<>();
        // page2 is added first, so the recognizer card comes before the search card. The list
        // order, not the variable names, sets the page order.
        list.add(page2);
        list.add(page1);
        list.add(page3);
        list.add(page4);
        list.add(page5);

        for (FancyWalkthroughCard s : list) {
            // Title and description colors are set here for every card in the list rather than on
            // each card above.
            s.setTitleColor(R.color.gray);
            s.setDescriptionColor(R.color.gray);
        }

        setFinishButtonTitle("Get Started");
        showNavigationControls(true);
        setColorBackground(R.color.colorPrimaryDark);
        setInactiveIndicatorColor(R.color.primary_dark_material_light);
        setActiveIndicatorColor(R.color.colorPrimaryDark);
        // Called last, after the cards and colors are ready.
        setOnboardPages(list);
    }
}
