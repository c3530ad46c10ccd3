/*
 * Drives RatingActivity through Robolectric and checks each button path. For each path it checks
 * three things: the value left under rating_count in the TextgramSettings preferences, which
 * layout or screen follows, and that the activity finishes. Each test seeds the counter itself
 * through start and reads it back through count after the clicks.
 */
package syrorio.lyricsfinder.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.RatingActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialRatingActivityTest {

    /**
     * The counter is written after setup has already run the creation lifecycle, so only what the
     * button handlers write afterwards is checked; commit makes the seeded value visible at once
     * to count.
     */
    private RatingActivity start(int count) {
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        activity.getSharedPreferences("TextgramSettings", 0).edit().putInt("rating_count", count).commit();
        return activity;
    }

    private int count(RatingActivity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("TextgramSettings", 0);
        // -1 marks a missing key, so a test can tell a reset to 0 apart from no write at all.
        return preferences.getInt("rating_count", -1);
    }

    @Test
    public void fantasticFaceAsksForTheStoreRating() {
        RatingActivity activity = start(5);

        // The happy face resets the counter to 0 and swaps the first layout for the second, where
        // the store, No and Later buttons are pressed next.
        activity.findViewById(R.id.fantasticBtn).performClick();
        assertEquals(0, count(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.first_rating_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_rating_layout).getVisibility());

        activity.findViewById(R.id.rate_playstore_btn).performClick();
        // The store button must both start a VIEW intent for the app's store page and leave the
        // activity finishing.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=syrorio.lyricsfinder", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sadFaceThanksAndNoStopsAsking() {
        RatingActivity sad = start(5);
        sad.findViewById(R.id.sadBtn).performClick();
        assertEquals(0, count(sad));
        assertEquals(sad.getString(R.string.rating_thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(sad.isFinishing());

        // A fresh activity for the second path: No parks the counter at 1000 instead of resetting
        // it to 0, which StartJobsTest relies on to keep the prompt from returning.
        RatingActivity no = start(5);
        no.findViewById(R.id.fantasticBtn).performClick();
        no.findViewById(R.id.btnNo).performClick();
        assertEquals(1000, count(no));
        assertTrue(no.isFinishing());
    }

    @Test
    public void laterClosesWithTheCountReset() {
        RatingActivity later = start(5);
        later.findViewById(R.id.fantasticBtn).performClick();
        later.findViewById(R.id.btnLater).performClick();
        assertEquals(0, count(later));
        // Later resets the counter like the other exits but starts nothing; null means no intent
        // was queued.
        assertEquals(null, shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }
}
