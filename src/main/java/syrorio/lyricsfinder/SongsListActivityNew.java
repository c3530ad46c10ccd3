/*
 * Hosts the song list screen with a mini player and talks to the playback service through shared
 * handlers and static state in GlobalState. onCreate installs handlers and asks for read storage
 * permission, and only once that is granted does setupActivity find the views, wire the controls,
 * load the songs into GlobalState.songs and build the list. Static view fields let other
 * components refresh the mini player through refreshPlayerUi, while messages on updateHandler
 * start or update the service and redraw the player. onResume reloads the library when the song
 * count has changed. It also handles a VIEW intent by finding the matching song, starting playback
 * and recreating the screen, and an interstitial ad may be shown on back before leaving for
 * Main2Activity.
 */
package syrorio.lyricsfinder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import syrorio.lyricsfinder.adapters.SongListAdapter2;
import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.BaseRecyclerView;
import syrorio.lyricsfinder.utils.FontSpan;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.Song;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * The mini player views and the context are static so the static refresh methods can reach them
 * from outside an instance; they point at whichever instance last ran findViews or onCreate.
 */
public class SongsListActivityNew extends AppCompatActivity {


    /**
     * Tag for the Log calls in onBackPressed and updateNowPlayingUi.
     */
    private static final String logTag = SongsListActivityNew.class.getSimpleName();

    /**
     * Marquee title of the mini player, written by updateNowPlayingUi as "title artist-album".
     */
    static TextView titleText;
    Button openPlayerButton, stopServiceButton;

    private SongListAdapter2 songsAdapter;
    private BaseRecyclerView songsRecyclerView;
    static Button playButton, pauseButton, nextButton, previousButton;
    static LinearLayout miniPlayerLayout;
    /**
     * Receives messages from outside; each message may load an ad, starts the service or sends it
     * an update, then redraws the mini player and the list.
     */
    public static Handler updateHandler;
    ProgressBar progressBar;
    TextView positionText, durationText;
    static ImageView albumArtView;
    /**
     * Set to this activity in onCreate before any setup runs; used as the adapter's activity and
     * as the context for album art lookups.
     */
    static Context currentContext;
    /**
     * When true, closing an interstitial ad leads to goToMainActivity instead of a second
     * onBackPressed; set by the "gooToSongsListActivity" extra or by GlobalState.isPlaying in
     * onResume.
     */
    boolean returnToMain = false;
    private InterstitialAd interstitialAd;
    /**
     * True from the moment a lyrics screen is opened until the next onResume; while true the
     * updateHandler skips its playback and UI work.
     */
    private boolean openedLyrics = false;
    /**
     * Built at the end of setupActivity and shown by updateHandler only until MediaUtils records
     * it as shown; it stays null if permission was never granted.
     */
    GuideView showcaseView;

    /**
     * Runs only after read storage permission is granted, so the view fields, the song list and
     * the showcase do not exist before then.
     */
    private void setupActivity() {

        // Must run first: the click listeners, the progress tint, the marquee and the showcase
        // target all use the fields it fills.
        findViews();

        setupClickListeners();

        // Select the song title text so the marquee starts scrolling
        titleText.setSelected(true);

        // Tints only the progress drawable of the mini player's timeline white; the bar's other
        // parts keep their colours.
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // The list is scanned only when it is empty, so songs already in GlobalState (for example
        // from an earlier visit) are reused; a changed library is picked up later by onResume.
        if (GlobalState.songs.size() <= 0){
            GlobalState.songs = MediaUtils.getSongs(getApplicationContext());
        }

        // Needs GlobalState.songs filled first because the adapter is built over that same list
        // object.
        setupRecyclerView();

        // set up showcase view
        GuideView.Builder showcaseBuilder = new GuideView.Builder(miniPlayerLayout.getContext());
        showcaseBuilder.setTitle("Click on image");
        showcaseBuilder.setGravity(Gravity.center);
        showcaseBuilder.setTargetView(albumArtView);
        showcaseBuilder.setDismissType(DismissType.targetView);

        showcaseBuilder.setGuideListener(new GuideListener() {
            @Override
            public void onDismiss(View view) {
                // Dismissing the guide by tapping the album art both records that the guide was
                // seen, so updateHandler stops showing it, and opens the full player as a normal
                // tap would.
                MediaUtils.setShowcaseShown(true, view.getContext());
                Intent intent = new Intent(SongsListActivityNew.this, AudioPlayerActivity.class);
                startActivity(intent);
            }
        });

        showcaseView = showcaseBuilder.build();
    }

    /**
     * Builds the adapter over GlobalState.songs and installs the handler that drops songs whose
     * files are missing.
     */
    private void setupRecyclerView() {

        // The adapter shares the GlobalState.songs list, so removals made elsewhere show up after
        // notifyDataSetChanged without rebuilding it.
        songsAdapter = new SongListAdapter2((AppCompatActivity) currentContext, GlobalState.songs, false, false);
        songsAdapter.setActionListener(new SongListAdapter2.SongActionListener() {
            @Override
            public void onSongAction(int position) {
                // isOnline shows its own warning dialog when offline, so the else branch only
                // records the event; the analytics value is "Yes" when the lyrics screen opens and
                // "No" when it does not.
                if(isOnline(SongsListActivityNew.this)) {
                    Analytics.sendEvent("Songs List Activity", "Long press on list item", "Yes");
                    // Set before the lyrics screen starts so updateHandler messages that arrive
                    // meanwhile do not restart playback or redraw.
                    openedLyrics = true;
                    Intent intent = new Intent(SongsListActivityNew.this, LyricsActivity.class);
                    intent.putExtra("fromSongsListActivityTitle", GlobalState.songs.get(position).getTitle());
                    intent.putExtra("fromSongsListActivityArtist", GlobalState.songs.get(position).getArtist());
                    startActivity(intent);
                } else {
                    Analytics.sendEvent("Songs List Activity", "Long press on list item", "No");
                }
            }
        });
        songsRecyclerView = findViewById(R.id.activity_songs_list_list);
        songsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shows the empty_list_item view with "No media found" when the adapter has no songs.
        songsRecyclerView.setEmptyView(this,findViewById(R.id.empty_list_item), "No media found");

        songsRecyclerView.setAdapter(songsAdapter);

        // Drops the current song when its file no longer exists and skips to the next one
        GlobalState.missingSongHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The current entry is removed before next is called, so next runs on the list
                // without the missing song; a currentSongIndex outside the list throws here.
                GlobalState.songs.remove(GlobalState.currentSongIndex);
                songsAdapter.notifyDataSetChanged();
                PlaybackControls.next(getApplicationContext());
                Toast.makeText(SongsListActivityNew.this, "Song doesn't exist!", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Every button needs findViews to have run first, because a null field throws on
     * setOnClickListener.
     */
    private void setupClickListeners() {
        openPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SongsListActivityNew.this, AudioPlayerActivity.class);
                startActivity(intent);
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackControls.pause(getApplicationContext());
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackControls.play(getApplicationContext());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackControls.next(getApplicationContext());
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackControls.previous(getApplicationContext());
            }
        });

        // Stopping the service by hand does not go through serviceStoppedHandler, so this listener
        // hides the mini player and sends the adapter's visualizerHandler the same empty message
        // itself.
        stopServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SongService.class);
                stopService(intent);
                miniPlayerLayout.setVisibility(View.GONE);
                SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());
            }
        });

        // The album art acts as a second button for the full player; it is also the target the
        // showcase guide points at.
        albumArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SongsListActivityNew.this, AudioPlayerActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The first back press shows a loaded ad and stays on this screen; when the ad closes,
     * onAdClosed calls back here, and once no ad reports loaded the else branch moves to
     * Main2Activity.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.d(logTag, "onBackPressed: IF");
        } else {
            Log.d(logTag, "onBackPressed: ELSE");
            // finish comes after startActivity so this screen leaves the back stack, and the slide
            // animation is set after both so it applies to this transition.
            startActivity(new Intent(SongsListActivityNew.this, Main2Activity.class));
            finish();

            overridePendingTransition(R.anim.left_anim_start, R.anim.left_anim_end);
        }
    }

    /**
     * A VIEW intent arriving while the activity already exists is handled the same way as one seen
     * in onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIncomingIntent(intent);
    }

    /**
     * Order matters: the view must exist before any handler or listener touches it, and
     * currentContext must be set before the permission check, because a grant runs setupActivity,
     * which builds the adapter with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString aktionBarTitle = new SpannableString("Explore Music");
        aktionBarTitle.setSpan(new FontSpan(this, "streatwear.otf"), 0, aktionBarTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_songs_list_new2);

        // Each message asks for an ad if none is loaded; then, unless lyrics are open, it turns
        // autoplay off, starts the service or sends it an update, and redraws the mini player,
        // buttons and list.
        updateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // A new ad request goes out only when none is loaded and
                // SolyApplication.analyticsEnabled is false, the same condition used for the first
                // load in onCreate.
                if (!interstitialAd.isLoaded()) {
                    if (!SolyApplication.analyticsEnabled) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }

                if (!openedLyrics) {
                    try {
                        // Setting autoPlayEnabled to false makes updatePlayPauseVisibility show
                        // the pause button.
                        GlobalState.autoPlayEnabled = false;

                        // A running service is not started again; it gets an empty message on
                        // GlobalState.updateHandler instead.
                        if (!MediaUtils
                                .isServiceRunning(SongService.class.getName(), getApplicationContext())) {

                            Intent intent = new Intent(getApplicationContext(), SongService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startService(intent);
                            } else {
                                startService(intent);
                            }
                        } else {
                            GlobalState.updateHandler.sendMessage(GlobalState.updateHandler.obtainMessage());
                        }
                        updateNowPlayingUi();
                        updatePlayPauseVisibility();

                        // Failures here, such as a null showcaseView before permission was
                        // granted, are caught below so the list is still refreshed.
                        if (!MediaUtils.isShowcaseShown(SongsListActivityNew.this)) {
                            showcaseView.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Outside the try, so it runs even when the service or UI step failed, as long
                    // as the adapter exists.
                    songsAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // Sets up the shared ImageLoader with default settings for this app before any view asks
        // it for images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        currentContext = this;

        // Everything that depends on the views and the song list is deferred to the permission
        // grant callback.
        requestStoragePermission();

        // Only the presence of the extra is checked; its value is ignored.
        if (getIntent().hasExtra("gooToSongsListActivity")) {
            returnToMain = true;
        }

        // set up swipe gesture listener to a view
        findViewById(android.R.id.content).setOnTouchListener(new SwipeTouchListener(this) {
            // A left swipe anywhere on the content opens Main2Activity without finishing this one,
            // unlike onBackPressed and goToMainActivity.
            @Override
            public void onSwipeLeft() {
                startActivity(new Intent(SongsListActivityNew.this, Main2Activity.class));
                overridePendingTransition(R.anim.left_anim_start, R.anim.left_anim_end);
            }
        });

        // set up swipe gesture listener to recycler view
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            // Drag directions are 0 and this returns false, so rows cannot be reordered; only
            // right swipes are handled.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            // A right swipe on any row opens Main2Activity; the swiped row's position is not used.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                startActivity(new Intent(SongsListActivityNew.this, Main2Activity.class));
                overridePendingTransition(R.anim.left_anim_start, R.anim.left_anim_end);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView((RecyclerView) findViewById(R.id.activity_songs_list_list));

        // Restarts the screen with its current intent, finishing this instance before starting the
        // new one.
        GlobalState.restartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                return false;
            }
        });

        interstitialAd = new InterstitialAd(SongsListActivityNew.this);
        // SolyApplication.useTestAds picks which of the two ad unit ids the ad uses.
        if (SolyApplication.useTestAds) {
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        // The first ad request is sent only when analyticsEnabled is false, the same rule
        // updateHandler uses for later requests.
        if (!SolyApplication.analyticsEnabled)
            interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Waits 700 ms after the ad closes before leaving the screen, either by
                // goToMainActivity or by a second onBackPressed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // returnToMain is cleared before leaving so a later close of another ad
                        // goes through onBackPressed instead.
                        if (returnToMain) {
                            returnToMain = false;
                            goToMainActivity();
                        } else {
                            onBackPressed();
                        }
                    }
                }, 700);
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        });

        // Called when the playback service stops; it hides the mini player if it is on screen and
        // tells the list's visualizer to update.
        GlobalState.serviceStoppedHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The null check covers a service stop before findViews has run.
                if (miniPlayerLayout != null && miniPlayerLayout.isShown()) {
                    miniPlayerLayout.setVisibility(View.GONE);
                }
                SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());
                return false;
            }
        });

    }

    /**
     * isShuffled is false while this activity is paused and set back to true in onResume.
     */
    @Override
    protected void onPause() {
        GlobalState.isShuffled = false;
        super.onPause();
    }

    /**
     * Resets openedLyrics so updateHandler works again after returning from the lyrics screen,
     * then checks write permission before refreshing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalState.isShuffled = true;
        openedLyrics = false;
        // This check is for write storage permission; onCreate asks for read permission, and only
        // that grant builds the screen.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Permissions.Options options = new Permissions.Options();
        options.setSettingsDialogTitle("Warning!");
        options.setRationaleDialogTitle("Info");
        Permissions.check(this, permissions, "Storage permission is required because Soly music player with lyrics " +
                        "needs to access media files in order to play songs.", options,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        try {
                            // Only the count is compared, so a library whose count is unchanged
                            // keeps the current list; when the counts differ the scan runs a
                            // second time to fill the list.
                            if (GlobalState.songs.size() !=
                                    MediaUtils.getSongs(getApplicationContext()).size()) {
                                GlobalState.songs = MediaUtils.getSongs(getApplicationContext());

                                // A new adapter is needed because GlobalState.songs now refers to
                                // a new list object; this listener has no analytics events, unlike
                                // the one in setupRecyclerView.
                                songsAdapter = new SongListAdapter2((AppCompatActivity) currentContext, GlobalState.songs, false, false);
                                songsAdapter.setActionListener(new SongListAdapter2.SongActionListener() {
                                    @Override
                                    public void onSongAction(int position) {
                                        if(isOnline(SongsListActivityNew.this)) {
                                            openedLyrics = true;
                                            Intent intent = new Intent(SongsListActivityNew.this, LyricsActivity.class);
                                            intent.putExtra("fromSongsListActivityTitle", GlobalState.songs.get(position).getTitle());
                                            intent.putExtra("fromSongsListActivityArtist", GlobalState.songs.get(position).getArtist());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                songsAdapter.notifyDataSetChanged();

                                songsRecyclerView = findViewById(R.id.activity_songs_list_list);
                                songsRecyclerView.setLayoutManager(new LinearLayoutManager(SongsListActivityNew.this));

                                songsRecyclerView.setEmptyView(SongsListActivityNew.this, findViewById(R.id.empty_list_item), "No media found");

                                songsRecyclerView.setAdapter(songsAdapter);
                            }
                            // A true GlobalState.isPlaying turns into returnToMain once and is
                            // then cleared, so the next closed ad returns to the main screen.
                            if (GlobalState.isPlaying) {
                                returnToMain = true;
                                GlobalState.isPlaying = false;
                            }

                            // With the service running the mini player shows the current song;
                            // otherwise it is hidden and the list is redrawn.
                            if (MediaUtils
                                    .isServiceRunning(SongService.class.getName(), getApplicationContext())) {

                                updateNowPlayingUi();

                            } else {
                                try {
                                    // The field can still be null here when setupActivity has not
                                    // run, so the layout is looked up directly.
                                    if (miniPlayerLayout == null) {
                                        miniPlayerLayout = (LinearLayout) findViewById(R.id.main_mini_player);
                                    }
                                    miniPlayerLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                songsAdapter.notifyDataSetChanged();
                            }

                            updatePlayPauseVisibility();

                            // Replaced on each grant so the service's progress messages reach this
                            // instance's mini player views.
                            GlobalState.lyricsHandler = new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    // msg.obj is an Integer array of position, duration and
                                    // progress; for example {65000, 200000, 32} shows formatTime
                                    // of 65000 and 200000 and sets the bar to 32.
                                    Integer[] timestamps = (Integer[]) msg.obj;
                                    positionText.setText(MediaUtils.formatTime(timestamps[0]));
                                    durationText.setText(MediaUtils.formatTime(timestamps[1]));
                                    progressBar.setProgress(timestamps[2]);
                                }
                            };
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        handleIncomingIntent(getIntent());
    }

    /**
     * Used only from onAdClosed when returnToMain was set; it finishes this screen after starting
     * Main2Activity with the slide animation.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(SongsListActivityNew.this, Main2Activity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.left_anim_start, R.anim.left_anim_end);

        finish();
    }

    /**
     * Static so the service side can refresh this screen through refreshPlayerUi; every failure,
     * including null views before findViews or an index outside the list, is only logged.
     */
    public static void updateNowPlayingUi() {
        try {
            // GlobalState.currentSongIndex must be a valid index into GlobalState.songs, otherwise
            // the get throws and the method stops before touching any view.
            Song song = GlobalState.songs.get(GlobalState.currentSongIndex);

            // Example: title "Song", artist "Band" and album "Live" show as "Song Band-Live".
            titleText.setText(song.getTitle() + " " + song.getArtist() + "-" + song.getAlbum());

            // Album art is looked up by the song's album id; when none is found the default art
            // from MediaUtils is used.
            Bitmap albumArtBitmap = MediaUtils.getAlbumArt(currentContext, song.getAlbumId());
            if (albumArtBitmap != null) {
                albumArtView.setBackgroundDrawable(new BitmapDrawable(albumArtBitmap));
            } else {
                albumArtView.setBackgroundDrawable(new BitmapDrawable(MediaUtils
                        .getDefaultAlbumArt(currentContext)));
            }

            // The mini player becomes visible only after the title and art were set without error.
            miniPlayerLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Log.d(logTag, "updateUI: " + e.getMessage());
        }
    }

    /**
     * A pause button is shown while a song plays (autoPlayEnabled false), otherwise a play button.
     * Nothing is shown before findViews has run (the list never opened).
     */
    public static void updatePlayPauseVisibility() {
        if (playButton == null) return;
        if (!GlobalState.autoPlayEnabled) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point for other components to redraw the now playing text, art and play or
     * pause button together.
     */
    public static void refreshPlayerUi() {
        updateNowPlayingUi();
        updatePlayPauseVisibility();
    }

    /**
     * Fills both the static and the instance view fields from the current layout; the hidden
     * section layout is looked up but not stored.
     */
    private void findViews() {
        titleText = findViewById(R.id.mini_player_title);
        openPlayerButton = findViewById(R.id.mini_player_open_full_player_button);
        LinearLayout hiddenSectionLayout = findViewById(R.id.mini_player_hidden_section_layout);
        playButton = findViewById(R.id.mini_player_play_button);
        pauseButton = findViewById(R.id.mini_player_pause_button);
        miniPlayerLayout = findViewById(R.id.main_mini_player);
        progressBar = findViewById(R.id.mini_player_timeline);
        stopServiceButton = findViewById(R.id.mini_player_stop_playback_service_button);
        positionText = findViewById(R.id.mini_player_song_position);
        durationText = findViewById(R.id.mini_player_song_duration);
        albumArtView = findViewById(R.id.mini_player_album_art);
        nextButton = findViewById(R.id.mini_player_next_button);
        previousButton = findViewById(R.id.mini_player_prev_button);
    }

    /**
     * Read storage permission is what gates setupActivity; the denied case only shows a toast and
     * leaves the screen unbuilt.
     */
    public void requestStoragePermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Permissions.Options options = new Permissions.Options();
        options.setRationaleDialogTitle("Info");
        Permissions.check(this, permissions, "Storage permission is required because Soly music player with lyrics " +
                        "needs to access media files in order to play songs.", options,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Runs setupActivity on every grant callback, so each grant builds the
                        // adapter, listeners and showcase again.
                        setupActivity();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> arrayList) {
                        Toast.makeText(context, "You must grant this permission otherwise app will not work!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onJustBlocked(Context context, ArrayList<String> arrayList, ArrayList<String> arrayList1) {

                    }

                    @Override
                    public boolean onBlocked(Context context, ArrayList<String> arrayList) {
                        return false;
                    }
                });
    }

    /**
     * Has a side effect: when offline it shows a dialog and returns false at once, without waiting
     * for the user's choice.
     */
    public boolean isOnline(final Activity activity) {
        boolean output;
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // All three must hold: a current network exists, reports connected and reports available;
        // any null network counts as offline.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            output = true;
        } else {
            output = false;
            // The positive button opens the system settings screen and the negative button only
            // dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle("Warning!")
                    .setMessage("Check your internet connection!")
                    .setPositiveButton("Network config", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    })
                    .setCancelable(true)
                    .setNegativeButton("Cancel", null)
                    .show();
        }
        return output;
    }

    /**
     * Returns true only for ACTION_VIEW intents that carry data; any other intent is left alone
     * and returns false.
     */
    private boolean handleIncomingIntent(Intent intent) {
        Uri data = intent.getData();
        String filePath = null;
        // The action is null checked before equals, so intents without an action are ignored.
        if (data != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            if ("file".equals(data.getScheme())) {
                filePath = data.getPath();
            } else {
                filePath = data.toString();
            }

            try {
                // A file URI already gave the path; other URIs are resolved to a filesystem path
                // through the MediaStore DATA column. A null cursor or an empty result throws
                // inside the helper and is caught below, so an unresolvable file leaves the queue
                // untouched.
                String finalFilePath = "file".equals(data.getScheme()) ? filePath : getRealPathFromUri(this, Uri.parse(filePath));
                for (int i = 0; i < GlobalState.songs.size(); i++) {
                    // Paths are compared without regard to case, and the loop does not stop at the
                    // first hit, so with duplicate paths the last matching song becomes current.
                    if (GlobalState.songs.get(i).getPath().equalsIgnoreCase(finalFilePath)) {
                        try {
                            GlobalState.autoPlayEnabled = false;
                            // autoPlayEnabled false and the new index are set before the service
                            // starts or is told to update, so it picks up the chosen song.
                            GlobalState.currentSongIndex = i;

                            // A stopped service is started and also messaged; a running one only
                            // gets the message.
                            if (!MediaUtils
                                    .isServiceRunning(
                                            SongService.class.getName(),
                                            getApplicationContext())) {
                                Intent intent1 = new Intent(getApplicationContext(), SongService.class);
                                startService(intent1);
                                GlobalState.updateHandler.sendMessage(
                                        GlobalState.updateHandler.obtainMessage());
                            } else {
                                GlobalState.updateHandler.sendMessage(
                                        GlobalState.updateHandler.obtainMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears the stored intent so the recreate below, whose onResume handles getIntent
            // again, does not play the same file a second time.
            setIntent(new Intent());

            // Recreates the screen even when no song matched or the path lookup failed.
            this.recreate();

            return true;
        }
        return false;
    }

    /**
     * Returns the DATA column of the first row of a query on the given URI; the cursor is closed
     * in finally whether the read succeeds or throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws if the provider does not return the DATA column, and a
            // null cursor throws here, both reaching the caller's catch.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The null check is needed because the query can fail before the cursor is assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
