/*
 * Covers CommentsActivity's card pager. open loads a song's or an artist's comments through
 * CommentLoader, copies them into PlayerState.commentGroups and then starts the activity, which
 * shows that list. The tests check a card's header and counter, flipping a card open to its
 * reviews, what back does, and the PlayerState fields set before the details screen opens. idle
 * after every load lets queued results arrive before they are read.
 */
package syrorio.lyricsfinder.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.CommentLoader;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.details.EasyTabTextExample2Activity;
import syrorio.lyricsfinder.explib.ECPagerView;
import syrorio.lyricsfinder.utils.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class SocialCommentsTest extends SocialTestBase {
    private CommentsActivity activity;
    private ECPagerView pager;

    /** As the main screen's "view all" or artist tap: the loaded songs open in CommentsActivity. */
    private void open(boolean artist) {
        CommentLoader loader = new CommentLoader(false);
        if (artist)
            loader.loadArtistComments("art-quiet");
        else
            loader.loadSongComments("trk-harbour");
        idle();
        // Copies the loader's list, so later changes to that list do not alter the groups the
        // activity shows.
        PlayerState.commentGroups = new ArrayList<>(artist ? CommentLoader.artistComments : CommentLoader.songComments);
        activity = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        idle();
        pager = activity.findViewById(R.id.pager_container);
    }

    private ListView card() {
        // Treats child 0 as the card on display; the artist test relies on this after showCard(1).
        return (ListView) pager.getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Joins the switcher's visible text with the second child's text, which together read like "1
     * / 2".
     */
    private String counter() {
        ViewGroup count = activity.findViewById(R.id.items_count_view);
        ViewGroup switcher = (ViewGroup) count.getChildAt(0);
        String shown = "";
        for (int i = 0; i < switcher.getChildCount(); i++)
            if (switcher.getChildAt(i).getVisibility() == View.VISIBLE)
                shown += ((TextView) switcher.getChildAt(i)).getText();
        return shown + ((TextView) count.getChildAt(1)).getText();
    }

    @Test
    public void cardFlipsToItsReviewsNewestFirst() {
        open(false);

        assertEquals("The Quiet Hours", text(card(), R.id.title));
        assertEquals("Harbour Lights", text(card(), R.id.content));
        // Formats with %.1f so the expected text uses the same decimal separator as the app under
        // the current locale.
        assertEquals(String.format("%.1f", 3.0f), text(card(), R.id.rating_text));
        assertEquals(" 3", text(card(), R.id.rating_count));
        assertEquals("1 / 1", counter());
        assertEquals(1, card().getCount());

        ((View) card().findViewById(R.id.content).getParent().getParent()).performClick();
        ListAdapter reviews = card().getAdapter();
        // Four items are the header plus three reviews, so review i sits at position i + 1, newest
        // first.
        assertEquals(4, reviews.getCount());
        String[] authors = {"Cleo", "Ben", "Ada"};
        for (int i = 0; i < 3; i++) {
            View row = reviews.getView(i + 1, null, card());
            assertEquals(authors[i], text(row, R.id.name));
        }
        assertTrue(text(reviews.getView(1, null, card()), R.id.timestampReply).startsWith("03-07-2024"));
        assertEquals("Grows on you.", text(reviews.getView(1, null, card()), R.id.name_reply));

        // Back closes the open card first, then leaves for the main screen.
        activity.onBackPressed();
        // After the first back the card is closed again and shows one item.
        assertEquals(1, card().getCount());
        activity.onBackPressed();
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void artistCardsCountAndOpenTheSongDetails() {
        open(true);
        assertEquals(2, PlayerState.commentGroups.size());
        assertEquals("1 / 2", counter());
        String first = text(card(), R.id.content);
        // The order of the two songs is not fixed, so their titles are checked together.
        pager.showCard(1);
        String second = text(card(), R.id.content);
        assertTrue(first + second, (first + second).contains("Harbour Lights") && (first + second).contains("Paper Lanterns"));

        card().findViewById(R.id.comment_card_title_button).performClick();
        // Runs one second of delayed main-looper work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EasyTabTextExample2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(second, PlayerState.currentSong.getTitle());
        assertEquals(PlayerState.currentSong, PlayerState.currentTrack);
        // The expected track id follows whichever song ended up on card 1.
        String trackId = second.equals("Harbour Lights") ? "trk-harbour" : "trk-lanterns";
        assertEquals(trackId, PlayerState.currentTrackId);
        assertEquals(trackId, PlayerState.trackId);
        assertTrue(PlayerState.openedFromComments);
    }

    @Test
    public void aSongWithNoNodeLoadsNoComments() {
        // A track id with no data leaves songComments empty.
        new CommentLoader(false).loadSongComments("trk-gone");
        idle();
        assertTrue(CommentLoader.songComments.isEmpty());
    }

    @Test
    public void backButtonOfAnOpenCardOpensTheSongDetails() {
        open(false);
        ((View) card().findViewById(R.id.content).getParent().getParent()).performClick();
        // Lets half a second of delayed looper work run before and after the back button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(EasyTabTextExample2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("trk-harbour", PlayerState.currentTrackId);
    }
}
