/*
 * Opens SongReviewDialog over a bare Activity for a fixed current song, walks its two pages (star
 * rating, then review text) and checks what lands in the JSON database file that SocialTestBase
 * seeds and reads back. open sets the PlayerState values the dialog works from, shows the dialog
 * and drains the main looper before grabbing it; rateAndWrite needs dialog to be set first. The
 * signed-in test checks the review record and the counters written beside it. The signed-out test
 * checks that nothing is written and that a snackbar offers the login screen.
 */
package syrorio.lyricsfinder.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrorio.lyricsfinder.AuthActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.utils.PlayerState;
import syrorio.lyricsfinder.widget.SongReviewDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialReviewDialogTest extends SocialTestBase {
    private Activity host;
    private Dialog dialog;

    /** The details screen opens the dialog for the song it shows. */
    private void open() {
        // The track id becomes the key under proba and under the user's ratedSongs, and the last
        // constructor argument becomes the key under artists, as the path checks below show.
        PlayerState.currentSong = new DResponse("Static Bloom", "null", "Nine Foxes", "file:///covers/static.png", "art-foxes");
        PlayerState.currentTrackId = "trk-static";
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new SongReviewDialog().showReviewDialog(host, "");
        // Showing the dialog can post work to the main looper; idling first lets getLatestDialog
        // return this dialog.
        idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    /** The shown view of this type under root that is (or is not) an indicator bar. */
    private static <T extends View> T shown(View root, Class<T> type, boolean indicator) {
        // Depth-first search, first match wins; isShown skips views on pager pages that are not
        // visible. For a RatingBar both the type and the indicator flag must match, so editable
        // stars are told apart from display-only ones; for any other type the flag is ignored.
        if (type.isInstance(root) && root.isShown()
                && (!(root instanceof RatingBar) || ((RatingBar) root).isIndicator() == indicator))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type, indicator);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Stars on the first page, Submit, the text on the second page, Finish. */
    private void rateAndWrite(int stars, String text) {
        Button submit = dialog.findViewById(R.id.submitButton);
        View pager = dialog.findViewById(R.id.viewPager);
        // Submit stays disabled until a star count is set.
        assertFalse(submit.isEnabled());
        RatingBar bar = shown(pager, RatingBar.class, false);
        bar.setRating(stars);
        // 4 stars must label the bar Liked it; the other value used here, 5, must label it Loved
        // it.
        assertEquals(stars == 4 ? "Liked it" : "Loved it", ((TextView) ((View) bar.getParent()).findViewById(R.id.rating_text_view)).getText().toString());
        assertTrue(submit.isEnabled());
        submit.performClick();
        idle();
        // After the first click the same button reads Finish and the pager shows the text page;
        // the idle before this lets the page change settle before the text field is looked up.
        assertEquals("Finish", submit.getText().toString());
        shown(pager, MaterialEditText.class, false).setText(text);
        submit.performClick();
        idle();
    }

    @Test
    public void finishSavesTheReviewWithItsPathsAndCounters() throws Exception {
        // Signing in first makes Finish take the write path; the returned uid keys the review
        // under the track.
        FirebaseAuth.getInstance().signIn("Dana", "google.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        open();
        rateAndWrite(4, "Catchy chorus.");

        assertEquals("Successfully submitted", ShadowToast.getTextOfLatestToast());
        // stored re-reads the file and walks the slash path, so each check sees what the dialog
        // actually wrote.
        JSONObject review = (JSONObject) stored("proba/trk-static/" + uid);
        assertEquals("Catchy chorus.", review.getString("reviewText"));
        assertEquals("Dana", review.getString("displayName"));
        assertEquals(4, review.getInt("harts"));
        assertTrue(review.getLong("timestamp") > 1700000000000L);
        // revCounter goes from the seeded 1 to 2; the signed-out test shows the seed value
        // unchanged.
        assertEquals(2, ((Number) stored("proba/trk-static/revCounter")).intValue());
        assertEquals(1004, ((Number) stored("proba/trk-static/edited")).intValue());
        // edited under the track and lastUpdate/timestamp receive the same value.
        assertEquals(1004, ((Number) stored("lastUpdate/timestamp")).intValue());
        assertEquals("Static Bloom", ((JSONObject) stored("users/" + uid + "/ratedSongs/trk-static")).getString("title"));
        assertEquals("Static Bloom", stored("artists/art-foxes/ratedSongs/trk-static"));
    }

    @Test
    public void signedOutFinishAsksToLogIn() throws Exception {
        open();
        rateAndWrite(5, "Great.");

        // Signed out, Finish closes the dialog, writes nothing (revCounter keeps the seeded 1) and
        // shows a snackbar on the host's window instead.
        assertFalse(dialog.isShowing());
        View bar = host.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertNotNull(bar);
        assertEquals("You should login first!", ((TextView) bar).getText().toString());
        assertEquals(1, ((Number) stored("proba/trk-static/revCounter")).intValue());

        ((ViewGroup) bar.getParent()).getChildAt(1).performClick();
        // The click above presses the second child beside the snackbar text, its action, which
        // must start AuthActivity.
        assertEquals(AuthActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
