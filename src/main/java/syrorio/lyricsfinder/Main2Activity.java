package syrorio.lyricsfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ss.com.bannerslider.Slider;
import syrorio.lyricsfinder.adapters.BannerSliderAdapter;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

/**
 * Main screen: the banner, then the rated songs. Swipe right opens lyrics search, left the music
 * player, up the history; those screens come back here.
 */
public class Main2Activity extends AppCompatActivity {

    /**
     * RatingActivity opens on this start. Its buttons set the count back to 0, or to 1000 for
     * "No", which this count never reaches again.
     */
    public static final int RATING_PROMPT_COUNT = 5;

    // CommentLoader posts to these when its loads end. They exist before this screen is created,
    // as the review dialog loads comments too.
    public static Handler listHandler = new Handler(Looper.getMainLooper());
    public static Handler viewAllHandler = new Handler(Looper.getMainLooper());
    public static Handler commentsHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        Slider slider = findViewById(R.id.banner_slider);
        slider.setAdapter(new BannerSliderAdapter());

        findViewById(R.id.main_root).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                open(LyricsActivity.class);
            }

            @Override
            public void onSwipeLeft() {
                open(SongsListActivityNew.class);
            }

            @Override
            public void onSwipeUp() {
                open(HistoryActivity.class);
            }
        });

        // rated-songs list (social)

        countStartForRating();
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // Those screens start this one again when they close.
        finish();
    }

    private void countStartForRating() {
        SharedPreferences preferences = getSharedPreferences("TextgramSettings", 0);
        int count = preferences.getInt("rating_count", 0) + 1;
        preferences.edit().putInt("rating_count", count).apply();
        if (count == RATING_PROMPT_COUNT)
            startActivity(new Intent(this, RatingActivity.class));
    }
}
