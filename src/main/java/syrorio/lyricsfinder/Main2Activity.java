/*
 * Runs the main screen: it fills the rated-songs list page by page from CommentLoader, opens other
 * screens on swipes and counts starts for the rating prompt. loadRatedSongs restarts at the first
 * page, and loadNextPage fetches the next one. CommentLoader answers by posting to the static
 * handlers, which onCreate replaces with callbacks that fill the list or open CommentsActivity.
 * firstPage and loadingPage are read and set only on the main thread, in those callbacks and the
 * scroll listener.
 */
package syrorio.lyricsfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.Slider;
import syrorio.lyricsfinder.adapters.BannerSliderAdapter;
import syrorio.lyricsfinder.adapters.SongRatingAdapter;
import syrorio.lyricsfinder.comments.CommentLoader;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.utils.Paging;
import syrorio.lyricsfinder.utils.PlayerState;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

/**
 * Main screen: the banner, then the rated songs. Swipe right opens lyrics search, left the music
 * player, up the history; those screens come back here.
 */
public class Main2Activity extends AppCompatActivity implements SongRatingAdapter.SongRatingListener {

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

    private RecyclerView ratedSongs;
    private CommentLoader commentLoader;
    /** The songs of the pages loaded since the last refresh, in the list's order. */
    private List<CommentGroup> shownSongs = new ArrayList<>();
    /**
     * True from a refresh until its first page arrives, so that answer replaces the list and
     * adapter instead of appending to them.
     */
    private boolean firstPage;
    /**
     * Set while a page load runs, so reaching the end of the list does not start a second load.
     */
    private boolean loadingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        Slider slider = findViewById(R.id.banner_slider);
        slider.setAdapter(new BannerSliderAdapter());

        // Declared locally so both the screen and the list can use it; each swipe replaces this
        // screen with another through open.
        class Swipes extends SwipeTouchListener {
            Swipes() {
                super(Main2Activity.this);
            }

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
        }
        findViewById(R.id.main_root).setOnTouchListener(new Swipes());

        // rated-songs list: CommentLoader's pages, and the songs that "view all" or an
        // artist tap loads, which open in CommentsActivity.
        ratedSongs = findViewById(R.id.rated_songs_list);
        ratedSongs.setLayoutManager(new LinearLayoutManager(this));
        // Flings up or down scroll the list; sideways ones still open the other screens.
        ratedSongs.setOnTouchListener(new Swipes() {
            @Override
            public void onSwipeUp() {
            }
        });
        // The next page loads when the list is scrolled to its end.
        if (Build.VERSION.SDK_INT >= 23)
            ratedSongs.setOnScrollChangeListener((list, x, y, oldX, oldY) -> {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // when its last row is in view.
                if (!loadingPage && !list.canScrollVertically(1))
                    loadNextPage();
            });
        // Replacing the static handler gives CommentLoader's later posts a main-thread callback;
        // each message means commentLoader holds a fresh page.
        listHandler = new Handler(Looper.getMainLooper(), message -> {
            loadingPage = false;
            if (firstPage) {
                firstPage = false;
                // A new list and adapter drop the songs shown before the refresh.
                shownSongs = new ArrayList<>();
                SongRatingAdapter adapter = new SongRatingAdapter(shownSongs);
                adapter.setListener(this);
                ratedSongs.setAdapter(adapter);
            }
            // Songs already listed (by equals) are skipped, so a page that repeats earlier songs
            // adds only the new ones.
            for (CommentGroup song : commentLoader.getComments())
                if (!shownSongs.contains(song))
                    shownSongs.add(song);
            ratedSongs.getAdapter().notifyDataSetChanged();
            return true;
        });
        // Both handlers hand the loaded song's or artist's comments to openComments, whose true
        // return marks the message handled.
        viewAllHandler = new Handler(Looper.getMainLooper(), message -> openComments(CommentLoader.songComments));
        commentsHandler = new Handler(Looper.getMainLooper(), message -> openComments(CommentLoader.artistComments));
        loadRatedSongs();

        countStartForRating();
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // Those screens start this one again when they close.
        finish();
    }

    private void loadRatedSongs() {
        // Offset 0 makes the next CommentLoader fetch the first page again.
        Paging.pageOffset = 0;
        firstPage = true;
        loadNextPage();
    }

    /** The page after those loaded: CommentLoader moves Paging.pageOffset on by one page. */
    private void loadNextPage() {
        loadingPage = true;
        // Each page gets a new loader, and listHandler reads getComments from whichever loader
        // this field holds last.
        commentLoader = new CommentLoader(true);
    }

    private boolean openComments(List<CommentGroup> groups) {
        // CommentsActivity reads its groups from PlayerState, and the copy keeps later changes to
        // CommentLoader's lists out of it.
        PlayerState.commentGroups = new ArrayList<>(groups);
        startActivity(new Intent(this, CommentsActivity.class));
        return true;
    }

    @Override
    public void onViewRatingsClicked(int position) {
        // The item must be a CommentsResponse, or the cast throws ClassCastException; its track id
        // picks the song whose comments load.
        commentLoader.loadSongComments(((CommentsResponse) shownSongs.get(position)).getTrackId());
    }

    @Override
    public void onArtistClicked(String artistId) {
        commentLoader.loadArtistComments(artistId);
    }

    /** Removes the signed-in user's review of the song, then reloads the list. */
    @Override
    public void onReviewDeleted(int position) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user there is no review path to remove, so nothing happens.
        if (user == null)
            return;
        String trackId = ((CommentsResponse) shownSongs.get(position)).getTrackId();
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        // Setting a value to null deletes it. This delete has no listener, so only the second
        // delete's completion triggers the reload.
        database.child("users").child(user.getUid()).child("ratedSongs").child(trackId).setValue((Object) null);
        // The reload runs on completion whether or not the write failed, since databaseError is
        // not read.
        database.child("proba").child(trackId).child(user.getUid()).setValue(null, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                loadRatedSongs();
            }
        });
    }

    @Override
    public void onRefreshRequested(int position) {
        loadRatedSongs();
    }

    private void countStartForRating() {
        SharedPreferences preferences = getSharedPreferences("TextgramSettings", 0);
        // Every creation counts, including each return from a screen opened by open, because those
        // screens start this one anew. For example, a stored 4 becomes 5 and opens RatingActivity,
        // while 6 and above never do.
        int count = preferences.getInt("rating_count", 0) + 1;
        preferences.edit().putInt("rating_count", count).apply();
        if (count == RATING_PROMPT_COUNT)
            startActivity(new Intent(this, RatingActivity.class));
    }
}
