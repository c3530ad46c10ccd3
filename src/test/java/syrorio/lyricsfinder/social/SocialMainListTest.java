/*
 * Exercises Main2Activity's rated-songs list against a JSON database file, which the tests rewrite
 * and read back by path with stored. The tests check each row's average, star visibility and
 * rating count, and that "view all" and artist taps fill PlayerState.commentGroups and start
 * CommentsActivity. They also check that a rating and a review are written and a delete removes
 * them, the checks run before a submit, what a reused row shows after binding again, and paging
 * beyond 20 rows as the list is scrolled. row forces a layout 1080 wide with unbounded height so
 * rows can be found by title.
 */
package syrorio.lyricsfinder.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.start.StartJobsTest;
import syrorio.lyricsfinder.utils.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class SocialMainListTest extends SocialTestBase {
    private Main2Activity main;

    private android.support.v7.widget.RecyclerView list() {
        return main.findViewById(R.id.rated_songs_list);
    }

    private void start() {
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
    }

    /** The row of the song with this title. */
    private View row(String title) {
        android.support.v7.widget.RecyclerView list = list();
        // The unbounded height lets rows beyond one screen be laid out as children; an unknown
        // title throws AssertionError.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title_label_list)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRatedSongsWithAveragesAndCounts() {
        start();

        assertEquals(3, list().getAdapter().getItemCount());
        View harbour = row("Harbour Lights");
        assertEquals("The Quiet Hours", text(harbour, R.id.artist_label_list));
        // Formats with %.1f so the expected text matches the app's locale formatting; this song
        // has three ratings averaging 3.0.
        assertEquals(String.format("%.1f", 3.0f), text(harbour, R.id.ratingNumber));
        // The label uses "View all N ratings" for several ratings and "View 1 rating" for one.
        assertEquals("View all 3 ratings", text(harbour, R.id.view_reviews));
        assertEquals(View.VISIBLE, harbour.findViewById(R.id.star4).getVisibility());
        assertEquals(View.GONE, harbour.findViewById(R.id.star5).getVisibility());
        View lanterns = row("Paper Lanterns");
        assertEquals(String.format("%.1f", 4.5f), text(lanterns, R.id.ratingNumber));
        assertEquals(View.VISIBLE, lanterns.findViewById(R.id.star6).getVisibility());
        assertEquals("View 1 rating", text(row("Static Bloom"), R.id.view_reviews));
    }

    @Test
    public void viewAllAndArtistOpenTheirSongsInComments() {
        start();

        row("Harbour Lights").findViewById(R.id.view_reviews).performClick();
        idle();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // View all yields one group whose track id is the tapped song's.
        assertEquals(1, PlayerState.commentGroups.size());
        assertEquals("trk-harbour", ((CommentsResponse) PlayerState.commentGroups.get(0)).getTrackId());

        row("Static Bloom").findViewById(R.id.artist_label_list).performClick();
        idle();
        assertEquals(CommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The artist of Static Bloom has one rated song, giving one group.
        assertEquals(1, PlayerState.commentGroups.size());

        row("Paper Lanterns").findViewById(R.id.artist_label_list).performClick();
        idle();
        assertEquals(CommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        java.util.Set<String> keys = new java.util.HashSet<>();
        for (CommentGroup group : PlayerState.commentGroups)
            keys.add(((CommentsResponse) group).getTrackId());
        // That artist's two songs are compared as a set because their order is not fixed.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("trk-lanterns", "trk-harbour")), keys);
    }

    @Test
    public void ratingARowStoresTheReviewAndDeletingRemovesIt() throws Exception {
        // Signs in before the list starts so that rating a row is accepted.
        FirebaseAuth.getInstance().signIn("Dana", "google.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        start();

        View row = row("Static Bloom");
        // The rating alone stores harts 4 under the user's id and reveals the comment field.
        rate(row, 4);
        MaterialEditText comment = row.findViewById(R.id.comment_input);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(4, ((JSONObject) stored("proba/trk-static/" + uid)).getInt("harts"));

        comment.setText("Better every time.");
        row.findViewById(R.id.submit_button).performClick();
        idle();
        assertEquals("Successfully submitted", ShadowToast.getTextOfLatestToast());
        JSONObject review = (JSONObject) stored("proba/trk-static/" + uid);
        assertEquals("Better every time.", review.getString("reviewText"));
        assertEquals("Dana", review.getString("displayName"));
        // The stored counter is 1 before any rating (see the signed-out test) and reads 3 after
        // the rating and the submit, while the row's label goes from 1 to 2.
        assertEquals(3, ((Number) stored("proba/trk-static/revCounter")).intValue());
        assertEquals("Static Bloom", ((JSONObject) stored("users/" + uid + "/ratedSongs/trk-static")).getString("title"));
        assertEquals("View all 2 ratings", text(row("Static Bloom"), R.id.view_reviews));
        row("Static Bloom").findViewById(R.id.view_reviews).performClick();
        idle();
        CommentsResponse song = (CommentsResponse) PlayerState.commentGroups.get(0);
        // The user's new review comes first.
        assertEquals("Dana", song.getReviews().get(0).getAuthor());
        assertEquals("Better every time.", song.getReviews().get(0).getComment());

        row("Static Bloom").findViewById(R.id.menu_button_rating).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the delete item rather than tapping the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_review));
        idle();
        assertNull(stored("proba/trk-static/" + uid));
        // After the delete the row counts one rating again.
        assertEquals("View 1 rating", text(row("Static Bloom"), R.id.view_reviews));
    }

    /** The user's tap on the row's stars. */
    private static void rate(View row, int stars) throws Exception {
        RatingBar bar = row.findViewById(R.id.rating_bar);
        bar.setRating(stars);
        // setRating alone is a programmatic change; calling RatingBar's private
        // dispatchRatingChange(true) reports it with fromUser set to true.
        Method userChange = RatingBar.class.getDeclaredMethod("dispatchRatingChange", boolean.class);
        userChange.setAccessible(true);
        userChange.invoke(bar, true);
        idle();
    }

    @Test
    public void signedOutRatingAsksToLogIn() throws Exception {
        start();
        rate(row("Static Bloom"), 4);
        assertEquals("You should login first!", ShadowToast.getTextOfLatestToast());
        // A refused rating leaves the counter at 1.
        assertEquals(1, ((Number) stored("proba/trk-static/revCounter")).intValue());
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnStarsFormAndPlayButton() throws Exception {
        // Gives Paper Lanterns a preview value in the file before start reads it; the other songs
        // keep "null".
        JSONObject db = new JSONObject(new String(java.nio.file.Files.readAllBytes(database.toPath()), "UTF-8"));
        db.getJSONObject("proba").getJSONObject("trk-lanterns").getJSONObject("songMetadata").put("preview", "file:///previews/lanterns.mp3");
        java.nio.file.Files.write(database.toPath(), db.toString().getBytes("UTF-8"));
        FirebaseAuth.getInstance().signIn("Dana", "google.com");
        start();
        rate(row("Paper Lanterns"), 4);
        android.support.v7.widget.RecyclerView.Adapter adapter = list().getAdapter();
        // Rebinds Static Bloom's holder to other positions taken from child indexes, which relies
        // on child order matching adapter order.
        android.support.v7.widget.RecyclerView.ViewHolder holder = list().getChildViewHolder(row("Static Bloom"));
        View view = holder.itemView;
        int lanterns = list().indexOfChild(row("Paper Lanterns")), harbour = list().indexOfChild(row("Harbour Lights"));

        adapter.onBindViewHolder(holder, lanterns);
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.play_song).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.comment_input).getVisibility());
        // Binding to Paper Lanterns shows its rating of 4, its form and its play button; binding
        // to Harbour Lights then clears them all, so nothing carries over from the earlier bind.
        assertEquals(4, ((RatingBar) view.findViewById(R.id.rating_bar)).getRating(), 0);

        adapter.onBindViewHolder(holder, harbour);
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.star5).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.comment_input).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.submit_button).getVisibility());
        assertEquals(0, ((RatingBar) view.findViewById(R.id.rating_bar)).getRating(), 0);
    }

    @Test
    public void submitNeedsAStarAndACommentOfAtMost280Characters() throws Exception {
        FirebaseAuth.getInstance().signIn("Dana", "google.com");
        start();
        View row = row("Static Bloom");
        MaterialEditText comment = row.findViewById(R.id.comment_input);

        comment.setText("No stars yet.");
        row.findViewById(R.id.submit_button).performClick();
        // The checks run in order: a rating first, then a non-empty comment, then at most 280
        // characters; the last try uses 281 'a's.
        assertEquals("You must rate the song in order to submit!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) row.findViewById(R.id.rating_bar)).setRating(4);
        comment.setText("");
        row.findViewById(R.id.submit_button).performClick();
        assertEquals("You must write comment for the song in order to submit!", ShadowToast.getTextOfLatestToast());
        comment.setText(new String(new char[281]).replace('\0', 'a'));
        row.findViewById(R.id.submit_button).performClick();
        assertEquals("Your comment is to long!", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the refused submits stored a review.
        assertNull(stored("proba/trk-static/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    @Test
    public void fewerSongsThanAPageAllShow() throws Exception {
        writeSongs(1, 3);
        start();
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void upwardFlingsScrollTheListAndItsEndLoadsTheNextPage() throws Exception {
        // Writes 26 songs; the first page shows 20, and one more load brings all 26.
        writeSongs(101, 126);
        start();
        assertEquals(20, list().getAdapter().getItemCount());
        int[] at = StartJobsTest.centreOf(list());
        // Drags up 300 pixels at a time, at most 100 times, until the item count changes.
        for (int fling = 0; fling < 100 && list().getAdapter().getItemCount() == 20; fling++) {
            StartJobsTest.drag(main, at[0], at[1], 0, -300);
            assertTrue(list().getScrollY() > 0);
            idle();
        }
        assertEquals(26, list().getAdapter().getItemCount());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("View 1 rating", text(row("Song 126"), R.id.view_reviews));
        // row throws if the song is missing, so this asserts the first song still has a row after
        // paging.
        row("Song 101");
    }

    /** Songs edited from..to, the newest edit being lastUpdate. */
    private void writeSongs(int from, int to) throws Exception {
        StringBuilder songs = new StringBuilder();
        // Song n gets key trk-n, title "Song n", edited n, revCounter 1 and one review; for
        // example, 101..126 yields 26 songs.
        for (int n = from; n <= to; n++)
            songs.append(n > from ? "," : "").append("\"trk-").append(n).append("\": {\"songMetadata\": {\"title\": \"Song ").append(n)
                    .append("\", \"artist\": \"A\", \"artistId\": \"art-a\", \"picture\": \"file:///c.png\", \"preview\": \"null\"}, \"edited\": ")
                    .append(n).append(", \"revCounter\": 1, \"uid-ada\": {\"displayName\": \"Ada\", \"harts\": 3, \"reviewText\": \"Ok.\", \"timestamp\": 1700000000000}}");
        // Replaces the whole file, with lastUpdate set to the highest edited value.
        java.nio.file.Files.write(database.toPath(), ("{\"lastUpdate\": {\"timestamp\": " + to + "}, \"proba\": {" + songs + "}}").getBytes("UTF-8"));
    }
}
