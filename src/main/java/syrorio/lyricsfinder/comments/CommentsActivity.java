/*
 * Hosts the swipeable comment cards, taking its items from the shared PlayerState.commentGroups
 * list, so that list must be filled before this screen starts. CardAdapter builds each card and
 * calls back into openDetails and pagerView, and the pager reports card changes to the counter
 * view. openDetails writes the chosen song into PlayerState; after a delay it logs an event, opens
 * the details screen and finishes this one. Back navigation either defers to the pager or returns
 * to the main screen.
 */
package syrorio.lyricsfinder.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Interpolator;

import com.google.firebase.analytics.FirebaseAnalytics;

import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.comments.view.ItemsCountView;
import syrorio.lyricsfinder.details.EasyTabTextExample2Activity;
import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.explib.ECBackgroundSwitcherView;
import syrorio.lyricsfinder.explib.ECPagerView;
import syrorio.lyricsfinder.utils.AppInitializer;
import syrorio.lyricsfinder.utils.PlayerState;

import java.util.List;

public class CommentsActivity extends AppCompatActivity {

    /**
     * This field is package-private so that CardAdapter can flip cards on it.
     */
    ECPagerView pagerView;
    private ItemsCountView countView;
    private FirebaseAnalytics analytics;
    private List<CommentGroup> items;


    /**
     * Initialise app activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        getSupportActionBar().hide();
        items = PlayerState.commentGroups;

        analytics = FirebaseAnalytics.getInstance(this);
        AppInitializer.init(this);
        setupPager();
    }


    /**
     * Setup card pager and items counter.
     */
    private void setupPager() {
        CardAdapter adapter = new CardAdapter(this, this, items);
        pagerView = (ECPagerView)findViewById(R.id.pager_container);
        pagerView.setPagerViewAdapter(adapter);
        pagerView.setBackgroundSwitcherView((ECBackgroundSwitcherView)findViewById(R.id.background_switcher));
        countView = (ItemsCountView)findViewById(R.id.items_count_view);
        // Each selection, with the previous position, is passed to the counter so it can show the
        // current position out of itemsCount.
        pagerView.setOnCardSelectedListener(new ECPagerView.OnCardSelectedListener() {
            @Override
            public void onCardSelected(int currentPosition, int previousPosition, int itemsCount) {
                countView.showPosition(currentPosition, previousPosition, itemsCount);
            }
        });
    }


    /**
     * This is an inner, non-static class, so CardAdapter creates it through an activity instance.
     * sin(t·π) runs 0 → 1 → 0; for example, t = 0.5 gives 1. An animation therefore reaches its
     * target at the midpoint and returns to its start by the end.
     */
    class PulseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return (float) ((float) Math.sin(t*Math.PI));
        }
    }

    final void openDetails(CommentsResponse response) {
        //OPEN SONG
        PlayerState.currentSong = PlayerState.currentTrack = response.getSong();
        PlayerState.currentTrackId = PlayerState.trackId = response.getTrackId();

        new Handler().postDelayed(new Runnable() {
            public void run()
            {
                Bundle bundle = new Bundle();
                bundle.putString("song_details", "details");
                if(analytics != null) {
                    analytics.logEvent("comment_activity", bundle);
                }

                PlayerState.songTitle = response.getSong().getTitle();
                PlayerState.songArtist = response.getSong().getArtist();
                PlayerState.sourceUrl = response.getSourceUrl();
                PlayerState.cachedResult = null;
                PlayerState.openedFromComments = true;


                Intent i = new Intent(CommentsActivity.this, EasyTabTextExample2Activity.class);
                CommentsActivity.this.startActivity(i);
                CommentsActivity.this.overridePendingTransition(R.anim.abc_popup_enter, 0);
                // Finishing here: back from the details screen starts this card list again
                // (openedFromComments).
                CommentsActivity.this.finish();

            }
        }, 500);


    }

    @Override
    public void onBackPressed() {
        // The back button is hidden and unwired first, undoing what a header tap in CardAdapter
        // set up.
        findViewById(R.id.backButton).setOnClickListener(null);
        findViewById(R.id.backButton).setVisibility(View.GONE);

        // When canGoBack returns true, this method does nothing more.
        if(!pagerView.canGoBack()) {
            Intent i = new Intent(CommentsActivity.this, Main2Activity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Convert Dp to Pixel
     */
    public static float dpToPx(Context context, float dp){
        // This multiplies by the display density; for example, 16 dp at density 1.5 gives 24.0 px.
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }
}
