/*
 * Tutorial screen that builds five Slide objects and passes them, with the tutorial root view, to
 * SlidesController for display. When the controller reports the slides finished, Main2Activity
 * opens and this activity closes.
 */
package syrorio.lyricsfinder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import syrorio.lyricsfinder.tutorial.Slide;
import syrorio.lyricsfinder.tutorial.SlidesController;
import syrorio.lyricsfinder.tutorial.listener.OnPageChangedListener;
import syrorio.lyricsfinder.tutorial.listener.OnSlidesFinishedListener;

import java.util.ArrayList;

public class TutActivityNew extends AppCompatActivity {
    /**
     * Each Slide gets a title, a description, a background color parsed from a hex string and two
     * drawables. Only three colors are used: blue and orange share one, and green and purple share
     * another.
     */
    private ArrayList<Slide> buildSlides() {
        Slide blue = new Slide(
                "Search for lyrics",
                "Just long click on the song in the list to find lyrics easily.",
                Color.parseColor("#678FB4"),
                R.drawable.longpressrecycler,
                R.drawable.arrowlong
                );

        Slide green = new Slide(
                "Fast song recognizer",
                "Press START to explore music around you. Play discovered songs on YouTube, open lyrics, rate and comment.",
                Color.parseColor("#65B0B4"),
                R.drawable.tuttwo,
                R.drawable.touch
        );

        Slide gray = new Slide(
                "Swipe for instant access",
                "Swipe right for lyrics search, left for music player with lyrics, or up for history.",
                Color.parseColor("#9B90BC"),
                R.drawable.swipeleftright,
                R.drawable.arrows
        );

        Slide orange = new Slide(
                "Lyrics to quote",
                "Try out making quotes from lyrics and share it with your friends.",
                Color.parseColor("#678FB4"),
                R.drawable.tutthree,
                R.drawable.touch_quote
        );

        Slide purple = new Slide(
                "Music player with lyrics",
                "For auto-lyrics import, the song and it's lrc file should be in the same folder and have the same name.",
                Color.parseColor("#65B0B4"),
                R.drawable.tutmusic,
                R.drawable.arrows_music
        );
        ArrayList<Slide> slides = new ArrayList<>();
        // green is added first, so the recognizer slide opens the tutorial; list order sets slide
        // order.
        slides.add(green);
        slides.add(blue);
        slides.add(gray);
        slides.add(orange);
        slides.add(purple);

        return slides;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tut_new);
        // Hides the action bar so the slides fill the window.
        getSupportActionBar().hide();

        // The controller receives the application context rather than this activity.
        SlidesController slidesController = new SlidesController(findViewById(R.id.rl_tutorial_activity_tut), buildSlides(), getApplicationContext());

        slidesController.setOnPageChangedListener(new OnPageChangedListener() {
            // Empty callback, so page changes have no effect here.
            @Override
            public void onPageChanged(int pageNumber, int totalPages) {

            }
        });

        slidesController.setOnSlidesFinishedListener(new OnSlidesFinishedListener() {
            @Override
            public void onSlidesFinished() {
                // finish() keeps the tutorial off the back stack once Main2Activity opens.
                startActivity(new Intent(TutActivityNew.this, Main2Activity.class));
                finish();
            }
        });
    }
}
