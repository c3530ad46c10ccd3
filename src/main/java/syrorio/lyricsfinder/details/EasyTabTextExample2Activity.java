/*
 * Shows a song's details screen. It starts the album and top-track loads for the current artist,
 * then after a fixed delay reveals the tabs and pager, or an error layout, depending on the shared
 * PlayerState. An interstitial ad can stand in front of leaving the screen and of opening YouTube;
 * openYoutubeAfterAd records which of the two the ad's close should lead to, and navigateAfterAd
 * acts on it. Back navigation returns to the comments screen or the main screen according to
 * PlayerState.openedFromComments. Other code can trigger the YouTube path by sending a message to
 * the static messageHandler.
 */
package syrorio.lyricsfinder.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loicteillard.easytabs.EasyTabs;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SolyApplication;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.service.ArtistAlbumsLoader;
import syrorio.lyricsfinder.service.ArtistTopTracksLoader;
import syrorio.lyricsfinder.utils.PlayerState;

import io.github.tonnyl.spark.Spark;

public class EasyTabTextExample2Activity extends BaseActivity implements DetailsFragment.DataMissingListener, DetailsFragment2.AdClickListener {
    private TextView songTitleView;
    /**
     * The field is static so other classes can send messages to it. It is assigned in onCreate, so
     * it holds the handler of the most recently created instance and is null before any onCreate.
     */
    public static Handler messageHandler;
    /**
     * True while an ad shown for the play action is pending, so closing that ad opens YouTube
     * instead of leaving the screen.
     */
    private boolean openYoutubeAfterAd;
    private LinearLayout errorLayout;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics firebaseAnalytics;
    private Spark sparkAnimation;


    @Override
    public void onAdClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("details_activity_ad", "adClicked");
        // firebaseAnalytics is only set in onCreate; this check covers calls made before that.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("details_act_ad", bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown, and navigation waits for onAdClosed to call
        // navigateAfterAd. That method leaves the screen unless openYoutubeAfterAd is still set.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            PlayerState.detailsOpen = false;
            if (PlayerState.openedFromComments) {
                startActivity(new Intent(EasyTabTextExample2Activity.this, CommentsActivity.class));
                PlayerState.openedFromComments = false;
                finish();
            } else {
                startActivity(new Intent(EasyTabTextExample2Activity.this, Main2Activity.class));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        getSupportActionBar().hide();
        errorLayout = findViewById(R.id.error_layout);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        interstitialAd = new InterstitialAd(this);
        // SolyApplication.useTestAds chooses which of the two ad unit ids is used.
        if (SolyApplication.useTestAds) {
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        // Ads are requested only when analyticsEnabled is false, and the same condition guards
        // each later loadAd call in this class.
        if (!SolyApplication.analyticsEnabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }

        // Of these callbacks, only onAdClosed acts, and it hands off to navigateAfterAd.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                navigateAfterAd();
            }
        });
        try {
            // Records which track the details screen was opened for before the artist loaders run.
            // If currentSong is null, the NullPointerException is caught and printed, and both
            // loads are skipped.
            PlayerState.sourceTrackId = PlayerState.currentTrackId;
            ArtistAlbumsLoader.fetchArtistAlbums(this, PlayerState.currentSong.getArtistId());
            ArtistTopTracksLoader.fetchArtistTopTracks(this, PlayerState.currentSong.getArtistId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        EasyTabs easyTabs = findViewById(R.id.easytabs);
        // The tabs stay hidden until the delayed check below succeeds.
        easyTabs.setVisibility(View.GONE);
        ViewPager viewPager = findViewById(R.id.viewpager);
        this.songTitleView = findViewById(R.id.toolbar_song_title);
        try {
            Animation titleAnim = AnimationUtils.loadAnimation(this, R.anim.swing);
            titleAnim.reset();
            // After recreation, the title saved in onSaveInstanceState is reused; otherwise the
            // title and artist come from PlayerState on two lines.
            this.songTitleView.setText((savedInstanceState == null || !savedInstanceState.containsKey("foundSongTitleTv")) ? PlayerState.songTitle + "\n" + PlayerState.songArtist : savedInstanceState.getString("foundSongTitleTv"));
            this.songTitleView.clearAnimation();
            this.songTitleView.startAnimation(titleAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_container);
        // API 19 and later get the Spark animated background, which onResume starts and onPause
        // stops; older versions get a flat accent color.
        if (Build.VERSION.SDK_INT >= 19) {
            Spark.Builder builder = new Spark.Builder();
            builder.setView(linearLayout);
            builder.setDuration(4000);
            builder.setAnimList(Spark.ANIM_BLUE_PURPLE);

            sparkAnimation = builder.build();
        } else {
            linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        // Play shows the interstitial if one is loaded and leaves YouTube to onAdClosed. Otherwise
        // it requests a new ad for next time and opens YouTube directly.
        this.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openYoutubeAfterAd = true;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (!SolyApplication.analyticsEnabled) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        AdRequest request = builder.build();
                        interstitialAd.loadAd(request);
                    }
                    // Cleared so that a later ad close is not taken as a play request.
                    openYoutubeAfterAd = false;
                    openYoutube();
                }
            }
        });
        this.findViewById(R.id.lyricsButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When offline, hasInternetConnection has already shown its dialog, so nothing
                // more happens here.
                if (hasInternetConnection(EasyTabTextExample2Activity.this)) {
                    Intent intent = new Intent(EasyTabTextExample2Activity.this, LyricsActivity.class);
                    intent.putExtra("fromSongsListActivityTitle", PlayerState.songTitle);
                    intent.putExtra("fromSongsListActivityArtist", PlayerState.songArtist);
                    startActivity(intent);
                }
            }
        });
        // After 2800 ms the loaders' results are read from PlayerState. A song that loaded shows
        // the tabs and pager; a failure or a null song shows errorLayout. The runnable uses the
        // easyTabs and viewPager found in onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!PlayerState.loadFailed && PlayerState.currentSong != null) {
                    // An album credited to "Various Artists" is shown under the searched artist's
                    // name instead.
                    if (PlayerState.currentSong.getArtist().equalsIgnoreCase("Various Artists")) {
                        PlayerState.currentSong.setArtist(PlayerState.songArtist);
                    }
                    // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN and 2048 is
                    // FLAG_FORCE_NOT_FULLSCREEN, so the window leaves fullscreen once the content
                    // is ready.
                    EasyTabTextExample2Activity.this.getWindow().clearFlags(1024);
                    EasyTabTextExample2Activity.this.getWindow().addFlags(2048);
                    easyTabs.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    PlayerState.detailsOpen = true;
                    PagerAdapter pagerAdapter = new PagerAdapter(EasyTabTextExample2Activity.this.getSupportFragmentManager());

                    viewPager.setAdapter(pagerAdapter);
                    // The pager opens on tab index 1, not on the first tab.
                    easyTabs.setViewPager(viewPager, 1);
                    easyTabs.setPagerListener(new EasyTabs.PagerListener() {


                        @Override
                        public void onPageSelected(int i) {
                        }
                    });
                    // Returns early so the error layout below is shown only on failure.
                    return;
                }
                EasyTabTextExample2Activity.this.errorLayout.setVisibility(View.VISIBLE);
                // Resets the failure flag so the next details screen does not inherit this
                // failure.
                PlayerState.loadFailed = false;
            }
        }, 2800);
        // Every message runs the same ad-then-YouTube path as the play button and ignores the
        // message's contents. Returning false lets the Handler's own handleMessage run as well.
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                openYoutubeAfterAd = true;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (!SolyApplication.analyticsEnabled) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        AdRequest request = builder.build();
                        interstitialAd.loadAd(request);
                    }
                    openYoutubeAfterAd = false;
                    openYoutube();
                }
                return false;

            }
        });

    }

    public void onPause() {
        super.onPause();
        if (sparkAnimation != null) {
            sparkAnimation.stopAnimation();
        }
    }

    public void onResume() {
        super.onResume();
        if (sparkAnimation != null) {
            sparkAnimation.startAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the displayed title so onCreate can restore it instead of rebuilding it from
        // PlayerState.
        outState.putString("foundSongTitleTv", songTitleView.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from onAdClosed. It first requests the next ad if none is loaded, then either opens
     * YouTube or leaves for the comments or main screen, and it clears openYoutubeAfterAd at the
     * end of either branch.
     */
    private void navigateAfterAd() {
        if (!interstitialAd.isLoaded()) {
            if (!SolyApplication.analyticsEnabled) {
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest request = builder.build();
                interstitialAd.loadAd(request);
            }
        }
        if (openYoutubeAfterAd == false) {
            if (PlayerState.openedFromComments == true) {
                startActivity(new Intent(EasyTabTextExample2Activity.this, CommentsActivity.class));
                PlayerState.openedFromComments = false;
                PlayerState.detailsOpen = false;
                finish();
            } else {
                startActivity(new Intent(EasyTabTextExample2Activity.this, Main2Activity.class));
                PlayerState.detailsOpen = false;
                finish();
            }

        } else {
            openYoutube();
        }
        openYoutubeAfterAd = false;
    }

    private void openYoutube() {
        // With a known video id, the YouTube app's vnd.youtube URI is tried first, and the web
        // watch URL is the fallback when no activity handles it. Without an id, a search is sent
        // to the YouTube package using the artist and title, or the title text on screen.
        if (PlayerState.videoId != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + PlayerState.videoId));
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=" + PlayerState.videoId));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(browserIntent);
            }

        } else {
            try {
                String text = PlayerState.currentSong != null? PlayerState.currentSong.getArtist() + " " + PlayerState.currentSong.getTitle() : songTitleView.getText().toString();
                Intent intent = new Intent("android.intent.action.SEARCH");
                intent.setPackage("com.google.android.youtube");
                intent.putExtra("query", text);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(268435456);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when there is no active network, or it is not connected or not available. In
     * that case it also shows a dialog that offers the system settings, so callers only need to
     * test the boolean.
     */
    public boolean hasInternetConnection(final Activity activity) {
        boolean hasInternet = true;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService("connectivity");
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            hasInternet = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Warning!").setMessage("Check your internet connection!").setPositiveButton("Network config", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    activity.startActivity(intent);
                }
            }).setCancelable(true).setNegativeButton("Cancel", null).show();
        }
        return hasInternet;
    }

    @Override
    public void onDataMissing() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EasyTabTextExample2Activity.this, 1);
        sweetAlertDialog.setTitleText("Something went wrong!");
        sweetAlertDialog.setContentText("Some error occurred. Please try again!");
        sweetAlertDialog.setConfirmText("Ok");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirming restarts the screen: this instance finishes and the intent that
                // started it is launched again.
                EasyTabTextExample2Activity.this.finish();
                startActivity(getIntent());
            }
        });
        sweetAlertDialog.show();
    }
}
