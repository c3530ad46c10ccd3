/*
 * Runs the now-playing screen: it shows the song title, an album-art background that can be
 * blurred, a spinning disk image, an FFT visualizer, and either three synced lyric lines or a
 * scrollable plain-text lyric. Playback runs outside this class, and the two sides talk through
 * static handlers on GlobalState. This class installs lyricsHandler to receive progress ticks and
 * playbackHandler to react to track changes, and it posts seek positions to seekHandler. Lyrics
 * come from a .lrc file beside the audio file, or from a file the user picked earlier and saved
 * under the same song title. A Boom menu opens the file pickers, floating lyrics (paid for with
 * coins earned from rewarded video ads), online search, timing correction and extra options. The
 * static reloadHandler and refreshHandler use the userAction flag to choose between refreshing the
 * views and recreating the activity.
 */
package syrorio.lyricsfinder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.service.FloatingLyricsService;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.AppSettings;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.BackgroundPrefs;
import syrorio.lyricsfinder.utils.ClickInterpolator;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.PlayerState;
import syrorio.lyricsfinder.utils.ZoomTextView;
import syrorio.lyricsfinder.utils.lrc.LrcLyrics;
import syrorio.lyricsfinder.utils.lrc.LrcParser;
import syrorio.lyricsfinder.utils.lrc.UriFileUtils;
import syrorio.lyricsfinder.widget.BigBackgroundView;
import syrorio.lyricsfinder.widget.CircleVisualizerFFTView;
import syrorio.lyricsfinder.widget.RoundPlayDiskImageView;
import syrorio.lyricsfinder.widget.SettingsChoiceDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Activity that also serves as the rewarded video ad listener, so coin rewards and ad-closed
 * events arrive here directly.
 */
public class AudioPlayerActivity extends AppCompatActivity implements RewardedVideoAdListener {


    private static final String LOG_TAG = AudioPlayerActivity.class.getSimpleName();
    private Button prevButton;
    private Button playButton;
    private Button nextButton;
    private ZoomTextView lyricsView;
    private LinearLayout backgroundLayout;
    /**
     * Package-private bar that the progress-tick handler fills in and that the seek listener reads
     * when the user drags it.
     */
    SeekBar progressBar;
    private TextView titleView;
    private AppSettings visualSettings;
    /**
     * Starts true. The tick handler draws the three lyric lines only while this is true.
     * loadLyricsFile sets it false when parsing fails and true when a file parses.
     */
    private boolean lyricsLoaded = true;
    private TextView previousLineView;
    private TextView nextLineView;
    private TextView currentLineView;
    private RoundPlayDiskImageView diskImageView;
    private TextView totalTimeView;
    private TextView currentTimeView;

    private BigBackgroundView bigBackgroundView;
    private ScrollView scrollView;

    private BoomMenuButton menuButton;
    private RewardedVideoAd rewardedVideoAd;

    private Context appContext;
    private CircleVisualizerFFTView circleVisualizer;
    private ImageView optionsButton;
    private ImageView backButton;

    /**
     * Static, so it is shared by every instance of the activity. Values below 1 mean no blur, and
     * the extras slider limits it to 0..20. onResume reloads it from MediaUtils.getBlurRadius
     * whenever the stored value differs.
     */
    private static int blurRadius;
    private LrcLyrics lyrics;
    /**
     * The lyric file last handed to LrcParser, whether it came from beside the audio file, from
     * the picker, or from the saved preference.
     */
    File lrcFile;
    /**
     * Set true by the player buttons before they act. reloadHandler and refreshHandler read it and
     * reset it, so only the first message after a click counts as user-caused.
     */
    private boolean userAction;
    /**
     * When true, any playbackHandler message restarts this activity instead of reloading the
     * lyrics.
     */
    private boolean shouldRestart;
    /**
     * Added to the playback position before lyric lines are looked up, and changed in steps of 150
     * by the timing-correction dialog. For example, position 10000 with offset -300 shows the
     * lines for 9700.
     */
    private int timeOffset;
    private Button serviceToggleButton;
    /**
     * Audio visualizer bound to PlayerState.sessionId. It is created in initVisualizer and
     * released in releaseVisualizer, which onDestroy calls.
     */
    private Visualizer visualizer;

    boolean seeking = false;
    /**
     * Static entry points that other code can post to. Their callbacks live on this instance, and
     * each new onCreate replaces them.
     */
    public static Handler reloadHandler;
    public static Handler refreshHandler;

    /**
     * Only drags by the user produce seeks. The tick handler's own setProgress calls arrive with
     * fromUser false, so they never loop back into a seek.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // A seek message is sent for every progress change during a drag, not only when
                // the finger lifts.
                seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // This flag gates the progress ticks (GlobalState.lyricsHandler); it stays true from
            // touch down to touch up.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag lets the next progress tick move the bar and lyric lines again.
            seeking = false;
        }
    };


    /**
     * Two-entry list: entry 0 opens a live blur slider and entry 1 opens QuoteActivity with the
     * three visible lyric lines.
     */
    private void showExtraOptionsDialog() {
        // Items are wrapped in HTML font tags so the text shows white on the AlertDialogCustom
        // style.
        CharSequence[] items = {Html.fromHtml("<font color='#ffffff'>Blur background</font>")
        , Html.fromHtml("<font color='#ffffff'>Create quote (testing)</font>")};

        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(AudioPlayerActivity.this, R.style.AlertDialogCustom);
        builder
                .setItems(
                        items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                // The item index follows the order of the items array.
                                switch (item) {
                                    case 0:

                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AudioPlayerActivity.this);
                                        builder.setTitle("Blur Background");
                                        LinearLayout layout = new LinearLayout(AudioPlayerActivity.this);
                                        layout.setOrientation(LinearLayout.VERTICAL);
                                        TextView useAfterRestart = new TextView(AudioPlayerActivity.this);
                                        useAfterRestart.setText("Blur background in order to see lyrics better.");
                                        useAfterRestart.setPadding(10, 10, 10, 10);
                                        SeekBar seekBar = new SeekBar(AudioPlayerActivity.this);
                                        // The slider covers 0..20 and starts at the current
                                        // radius.
                                        seekBar.setMax(20);
                                        seekBar.setProgress(blurRadius);
                                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                // The blur is applied live as the slider moves,
                                                // because the static field changes at once. Only Ok
                                                // stores it, and Cancel leaves the slid value in
                                                // memory until onResume finds a different stored
                                                // radius.
                                                blurRadius = progress;
                                                updateBackground();
                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {

                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {

                                            }
                                        });
                                        layout.addView(seekBar);
                                        layout.addView(useAfterRestart);
                                        builder.setView(layout);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Stores the radius so that onResume picks it up
                                                // later.
                                                MediaUtils.setBlurRadius(blurRadius, AudioPlayerActivity.this);
                                            }
                                        });
                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });

                                        builder.show();

                                        break;
                                    case 1:
                                        // Lines are joined with newlines in screen order. In text
                                        // mode these views are hidden but still hold their last
                                        // text.
                                        String quote = previousLineView.getText() + "\n" + currentLineView.getText() + "\n" + nextLineView.getText();
                                        Intent intent = new Intent(AudioPlayerActivity.this, QuoteActivity.class);
                                        intent.putExtra("quote", quote);
                                        startActivity(intent);

                                        break;
                                }
                            }
                        });

        builder.show();
    }

    private void showTextMode() {
        setModeVisibility(2);
    }

    private void showVisualizers() {
        circleVisualizer.setVisibility(View.VISIBLE);
        bigBackgroundView.setVisibility(View.VISIBLE);
        diskImageView.setVisibility(View.VISIBLE);
    }



    /**
     * From Android M on, overlays need explicit permission: without it the system settings screen
     * opens with request 2084, which onActivityResult handles. On older versions floating lyrics
     * start at once.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2084);
            } else {
                startFloatingLyrics();
            }
        } else {
            startFloatingLyrics();
        }
    }

    /**
     * Puts the current title in the header, then sets the background from the album art scaled to
     * half size. The art is blurred when blurRadius is 1 or more. If loading or scaling fails, the
     * placeholder bitmap is used the same way.
     */
    private void updateBackground() {
        try {
            // A missing song or bad index here is only logged, and the background step below still
            // runs.
            String songTitle = GlobalState.songs.get(GlobalState.currentSongIndex).getTitle();
            GlobalState.songs.get(GlobalState.currentSongIndex).getArtist();
            GlobalState.songs.get(GlobalState.currentSongIndex).getAlbum();
            GlobalState.songs.get(GlobalState.currentSongIndex).getTrackNumber();

            titleView.setText(songTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap trackImage = null;
        try {
            long albumId = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbumId();
            trackImage = MediaUtils.loadAlbumArt(appContext, albumId);
            Bitmap newTrackImage = null;
            try {
                // When loadAlbumArt returns null, getWidth throws, the exception is logged and
                // newTrackImage stays null, so the placeholder branch runs. A 600x600 image
                // becomes 300x300.
                newTrackImage = scaleBitmap(trackImage, trackImage.getWidth() / 2, trackImage.getHeight() / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newTrackImage != null) {

                if (blurRadius < 1) {
                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(newTrackImage));
                } else {
                    // The blur runs with scale 1.0 on the half-size image, so the result keeps
                    // that size.
                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(MediaUtils.blurBitmap(new BitmapDrawable(newTrackImage).getBitmap(), 1.0f, blurRadius)));
                }
            } else {
                if (blurRadius < 1) {
                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(MediaUtils.loadPlaceholderBitmap(appContext)));
                } else {
                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(MediaUtils.blurBitmap(new BitmapDrawable(MediaUtils.loadPlaceholderBitmap(appContext)).getBitmap(), 1.0f, blurRadius)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each player button sets userAction before it triggers playback. The handler message that
     * follows then refreshes the views instead of recreating the activity.
     */
    private void setListeners() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAction = true;
                PlaybackControls.playPrevious(getApplicationContext());
                // After the skip, the screen switches to synced-line mode and reloads the lyrics
                // for whatever index GlobalState holds at that moment.
                showLrcMode();
                loadLyricsFile();
                showVisualizers();
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userAction = true;
                // Playback starts and the disk rotation starts immediately, without waiting for a
                // handler message.
                PlaybackControls.play(getApplicationContext());
                startDiskRotation();

            }
        });
        // Starts the playback service when it is not running (it plays, so autoPlayEnabled is set
        // false); otherwise stops playback. The disk stops rotating either way.
        serviceToggleButton.setOnClickListener(v -> {
            userAction = true;
            if (!MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                Intent i = new Intent(this, SongService.class);
                startService(i);
                GlobalState.autoPlayEnabled = false;
                refreshUi();
            } else {
                PlaybackControls.stop(getApplicationContext());
            }
            stopDiskRotation();
        });


        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userAction = true;
                // Mirrors the previous button, in the other direction.
                PlaybackControls.playNext(getApplicationContext());
                showLrcMode();
                loadLyricsFile();
                showVisualizers();

            }
        });

        progressBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Shows the album art at half size on the disk view. If scaling fails, for example because
     * there is no art, the default disk drawable is decoded instead.
     */
    private void updateDiskImage() {

        // Needs a valid currentSongIndex, because the song lookup sits outside the try block and
        // an invalid index throws to the caller.
        long albumId = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbumId();
        Bitmap trackImage = MediaUtils.loadAlbumArt(appContext, albumId);
        Bitmap newTrackImage = null;
        try {
            newTrackImage = scaleBitmap(trackImage, trackImage.getWidth() / 2, trackImage.getHeight() / 2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                newTrackImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_play_disk);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Nothing is drawn when both the art and the default decode fail, or when the disk view is
        // not set up yet.
        if (newTrackImage != null && diskImageView != null) {
            diskImageView.setImageBitmap(newTrackImage);
        }
    }




    private void showLrcMode() {
        setModeVisibility(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay permission screen (request 2084, opened by checkOverlayPermission) returns no
        // data; floating lyrics start once the permission is given. Other results that carry no
        // data are dropped, and only RESULT_OK results are handled below.
        if (requestCode == 2084 && Settings.canDrawOverlays(this)) {
            startFloatingLyrics();
        }
        if (data == null) {
            return;
        }
        Uri uri = data.getData();

        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 100 comes from the TXT picker. The whole file is read line by line into
                // one string and shown in text mode.
                case 100:
                    File fileT = new File(UriFileUtils.getPathFromUri(AudioPlayerActivity.this,uri));
                    StringBuilder text = new StringBuilder();
                    // Only a capacity hint: longer files still grow the builder.
                    text.ensureCapacity(100000);
                    try (BufferedReader br = new BufferedReader(new FileReader(fileT))) {

                        String line;

                        while ((line = br.readLine()) != null) {
                            text.append(line + "\n");
                        }
                    }
                    catch (IOException e) {

                    }
                    showTextMode();
                    lyricsView = (ZoomTextView) findViewById(R.id.lyrics);
                    lyricsView.setText(text.toString());
                    break;
                // Request 2 comes from the LRC picker. The screen always switches to synced-line
                // mode, but only URIs whose text contains ".lrc" get parsed.
                case 2:
                    showLrcMode();
                    if(uri.toString().contains(".lrc")) {
                        try {
                            GlobalState.isRepeating = true;
                            // Saves the current title with the URI so that loadSavedLyrics reuses
                            // this file whenever a song with the same title plays.
                            saveLrcPreference(GlobalState.songs.get(GlobalState.currentSongIndex).getTitle(), uri.toString());
                            lrcFile = new File(UriFileUtils.getPathFromUri(this, uri));
                            lyrics = LrcParser.parse(lrcFile);
                            lyricsLoaded = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_audio_player);
        appContext = this;
        initComponents();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Playback messages either restart this activity (when shouldRestart is set) or reload the
        // lyrics for the now-current song.
        GlobalState.playbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (shouldRestart) {
                    finish();
                    startActivity(getIntent());
                } else {
                    loadLyricsFile();
                }
                return false;
            }
        });
        handleViewIntent(getIntent());

        // Failures other than an IOException, such as an empty song list, are ignored here, so the
        // screen still opens.
        try {
            loadLyricsFile();
        } catch (Exception e) {

        }
        // On a reload message, a change made from this screen's buttons refreshes the background,
        // buttons and disk. Any other change rebuilds the activity through recreate().
        reloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (userAction) {
                    refreshUi();
                    updateDiskImage();
                }else {
                    recreate();
                }
                userAction = false;
            }
        };
        // Same rule as reloadHandler, but the user-caused path only updates the play buttons.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (userAction) {
                    updatePlayButtons();
                }else {
                    recreate();
                }
                userAction = false;
            }
        };

        initVisualizer();


        optionsButton = (ImageView) findViewById(R.id.btn_options);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A 200-length press animation scales the button to 0.9. The settings dialog opens
                // when it ends, and dismissing that dialog reapplies the circle visualizer
                // settings.
                ViewCompat.animate(v)
                        .setDuration(200)
                        .scaleX(0.9f)
                        .scaleY(0.9f)
                        .setInterpolator(new ClickInterpolator())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                SettingsChoiceDialog.showSettingsChoiceDialog(AudioPlayerActivity.this, new SettingsChoiceDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        applyVisualSettings();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        })
                        .withLayer()
                        .start();
            }
        });

        backButton = (ImageView) findViewById(R.id.btn_back_audio);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same press animation, after which the activity behaves as if Back was pressed.
                ViewCompat.animate(v)
                        .setDuration(200)
                        .scaleX(0.9f)
                        .scaleY(0.9f)
                        .setInterpolator(new ClickInterpolator())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                               onBackPressed();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        })
                        .withLayer()
                        .start();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVisualizer();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        handleViewIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isServiceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext());
        if (isServiceRunning) {
            updateBackground();
        }
        updatePlayButtons();
        int newBlurRadius = MediaUtils.getBlurRadius(this);
        if (blurRadius != newBlurRadius) {
            blurRadius = newBlurRadius;
            updateBackground();
        }

        if (!isServiceRunning) {
            onBackPressed();
        }
        bigBackgroundView.setEnable(visualSettings.isBackgroundEnabled());
        bigBackgroundView.setRadius(visualSettings.getBackgroundRadius());
        bigBackgroundView.setColor(visualSettings.getBackgroundColor());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        grantCoinReward();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
        Toast.makeText(appContext, "Now you have " + BackgroundPrefs.getCoins(this) + " coins!",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    private void grantCoinReward() {
        BackgroundPrefs.setCoins(this, BackgroundPrefs.getCoins(this) + 50);
    }

    private void setupBoomMenu() {
        // names, texts and icons are indexed together. HAM_6 places six pieces and the loop runs
        // pieceNumber() times, so each array needs at least that many entries.
        String[] names = new String[6];
        names[0] = "Choose a LRC file";
        names[1] = "Choose a TXT file";
        names[2] = "Floating lyrics";
        names[3] = "Search for lyrics";
        names[4] = "Lyrics timing correction";
        names[5] = "More";

        String[] texts = {
                "Select saved synchronized lyric to sing along",
                "Pick saved unsynchronized lyric for reading",
                "Show lyric in floating mode",
                "Find a lyric for this song",
                "Lyric isn't synced well enough? Fix it easy",
                "Discover more awesome options!",

        };


        menuButton = (BoomMenuButton) findViewById(R.id.bmb);
        menuButton.setNormalColor(getResources().getColor(R.color.colorAccent));
        menuButton.setButtonEnum(com.nightonke.boommenu.ButtonEnum.Ham);
        menuButton.setPiecePlaceEnum(com.nightonke.boommenu.Piece.PiecePlaceEnum.HAM_6);
        menuButton.setButtonPlaceEnum(com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum.HAM_6);


        // menu icon drawables, one per entry
        int[] icons = {
                R.drawable.ic_lrc_import,
                R.drawable.ic_txt_import,
                R.drawable.ic_floating_lrc_with_coind,
                R.drawable.ic_search_lrc_2,
                R.drawable.ic_timing,
                R.drawable.ic_imore_player
        };

        for (int i = 0; i < menuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            HamButton.Builder builder = new HamButton.Builder()
                    .normalColor(getResources().getColor(R.color.boom_button_color))
                    .normalImageRes(icons[i])
                    .normalText(names[i])
                    .subNormalText(texts[i])
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // The chosen action runs 700 milliseconds after the click, not during
                            // the click callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBoomMenuClick(index);
                                }
                            }, 700);

                        }
                    });
            menuButton.addBuilder(builder);
        }
    }

    private void loadSavedLyrics() {
        // Runs after the beside-file lookup in loadLyricsFile, so a saved choice whose title
        // matches the current one (ignoring case) replaces those lyrics.
        boolean searchQuery = GlobalState.songs.get(GlobalState.currentSongIndex).getTitle().equalsIgnoreCase(getSavedSongTitle());
        if (searchQuery) {
            final Uri fileUri = Uri.parse(getSavedLrcUri());
            lrcFile = new File(UriFileUtils.getPathFromUri(this, fileUri));
            try {
                this.lyrics = LrcParser.parse(lrcFile);
                lyricsLoaded = true;
                // Unlike the other load paths, this one also gives the parsed lyrics to
                // GlobalState.playbackCallback.
                GlobalState.playbackCallback = this.lyrics;
                showLrcMode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies stroke width, cake count, colors and color rotation from AppSettings onto the circle
     * visualizer, and is called again when the settings dialog closes.
     */
    private void applyVisualSettings() {
        circleVisualizer.setStrokeWidth(visualSettings.getStrokeWidth());
        circleVisualizer.setCakeCount(visualSettings.getCakeCount());
        circleVisualizer.setColors(visualSettings.getColors());
        circleVisualizer.setRotateColor(visualSettings.getRotateColor());
    }

    private boolean isFirstRun() {
        // Reads true until markShowcaseSeen writes false to the same "tut" key.
        return (getSharedPreferences("tut", 0)
                .getBoolean("firstTimeShowCaseAudioPlayerActivity", true));
    }

    private String getSavedLrcUri() {
        // Both of these getters read keys that saveLrcPreference writes to the "SolyLrc"
        // preferences.
        return getSharedPreferences("SolyLrc", 0).getString("lrcUri", "");
    }

    private String getSavedSongTitle() {
        return getSharedPreferences("SolyLrc", 0).getString("songTitle", "");
    }

    private void initViews() {
        prevButton = (Button) findViewById(R.id.btnPrevious);
        playButton = (Button) findViewById(R.id.btnPlay);
        nextButton = (Button) findViewById(R.id.btnNext);
        serviceToggleButton = (Button) findViewById(R.id.btnServiceToggle);
        titleView = (TextView) findViewById(R.id.player_header_text);
        backgroundLayout = (LinearLayout) findViewById(R.id.layoutOfSong);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        currentTimeView = (TextView) findViewById(R.id.current_time_view);
        totalTimeView = (TextView) findViewById(R.id.total_time_view);
        titleView.setSelected(true);

        // The same asset font is shared by all three lyric line views.
        Typeface tp= Typeface.createFromAsset(getAssets(),"fonts/LuckiestGuy-Regular.ttf");
        previousLineView = (TextView) findViewById(R.id.previous_line);
        previousLineView.setTypeface(tp);
        currentLineView = (TextView) findViewById(R.id.current_line);
        currentLineView.setTypeface(tp);
        nextLineView = (TextView) findViewById(R.id.next_line);
        nextLineView.setTypeface(tp);

        setupBoomMenu();

        // The showcase is marked as seen before it is shown, so it appears only once even if it is
        // skipped.
        if (isFirstRun()) {
            markShowcaseSeen();

            me.toptas.fancyshowcase.FancyShowCaseView fancyShowCaseView = new me.toptas.fancyshowcase.FancyShowCaseView.Builder(this)
                    .focusOn(menuButton)
                    .backgroundColor(Color.parseColor("#5282ca"))
                    .focusBorderColor(Color.parseColor("#cd7be6"))
                    .focusBorderSize(10)
                    .title("More awesome options!")
                    .dismissListener(new me.toptas.fancyshowcase.DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            // Closing the showcase opens the menu it pointed at.
                            menuButton.boom();
                        }
                        @Override
                        public void onSkipped(String id) {
                        }
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    private void hideVisualizers() {
        circleVisualizer.setVisibility(View.GONE);
        bigBackgroundView.setVisibility(View.GONE);
        diskImageView.setVisibility(View.GONE);
    }

    private void initComponents() {
        // Listeners need the views, and applyVisualSettings needs circleVisualizer, so the find
        // calls must come before their use. bigBackgroundView and diskImageView are found last but
        // before onResume or initVisualizer touch them.
        initViews();
        setListeners();
        // Each tick carries an Integer array of current position, total duration and bar progress.
        // Ticks are ignored while the user is dragging the bar.
        GlobalState.lyricsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!seeking) {
                    Integer[] progressData = (Integer[]) msg.obj;
                    currentTimeView.setText(MediaUtils.formatDuration(progressData[0]));
                    totalTimeView.setText(MediaUtils.formatDuration(progressData[1]));
                    progressBar.setProgress(progressData[2]);
                    // With position 5000 and offset 150, the lines are looked up at 5150. Offsets
                    // -1, 0 and +1 give the previous, current and next lines.
                    int time = progressData[0] + timeOffset;
                    try {
                        if (lyricsLoaded) {
                            // While synced lyrics are loaded, each tick hides the visualizers. The
                            // skip buttons show them again until the next tick.
                            hideVisualizers();
                            previousLineView.setText(Html.fromHtml(lyrics.lineAt(time, -1).replace("*****", "K")).toString());
                            currentLineView.setText(Html.fromHtml(lyrics.lineAt(time, 0).replace("*****", "K")).toString());
                            nextLineView.setText(Html.fromHtml(lyrics.lineAt(time, +1).replace("*****", "K")).toString());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        // Ad results are delivered to this activity's listener methods, and a first ad is
        // requested at once.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
        scrollView = (ScrollView) findViewById(R.id.lrc_scroll);
        circleVisualizer = (CircleVisualizerFFTView) findViewById(R.id.circle_visualizer);

        visualSettings = AppSettings.getInstance();
        applyVisualSettings();
        bigBackgroundView = (BigBackgroundView) findViewById(R.id.big_visualizer);
        diskImageView = (RoundPlayDiskImageView) findViewById(R.id.disk_view);
    }

    private void startFloatingLyrics() {
        // Each start takes 5 coins. The menu only checks that the balance is above zero before
        // this point.
        startService(new Intent(this, FloatingLyricsService.class));
        BackgroundPrefs.setCoins(this, BackgroundPrefs.getCoins(getBaseContext()) - 5);
    }

    private void loadRewardedAd() {

        // SolyApplication.useTestAds picks which of the two ad unit ids is loaded.
        if (SolyApplication.useTestAds) {
            rewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                    new AdRequest.Builder().build());
        } else {
            rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build());
        }
    }

    private void loadLyricsFile() {
        String path = GlobalState.songs.get(GlobalState.currentSongIndex).getPath();
        // The lyric file is looked for beside the audio file, for example /music/song.mp3 becomes
        // /music/song.lrc; the file's extension is replaced, or ".lrc" added when it has none.
        path = path.replaceFirst("(\\.[^./]*)?$", ".lrc");
        lrcFile = new File(path);
        // A parse failure clears the three lines. The saved-lyrics check below still runs either
        // way.
        try {
            this.lyrics = LrcParser.parse(lrcFile);
            lyricsLoaded = true;

        } catch (IOException e) {
            lyricsLoaded = false;
            previousLineView.setText("");
            currentLineView.setText("");
            nextLineView.setText("");
            e.printStackTrace();
        }
        loadSavedLyrics();
    }

    private void markShowcaseSeen() {
        // Writes the flag that isFirstRun reads, so the showcase is not shown again.
        SharedPreferences settings = getSharedPreferences("tut", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstTimeShowCaseAudioPlayerActivity", false);
        editor.apply();
    }

    public void refreshUi() {
        updateBackground();
        updatePlayButtons();
    }

    public void releaseVisualizer() {
        // Safe to call repeatedly, because the field is set to null after release.
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    public void initVisualizer() {
        // Any earlier visualizer is released first, so repeated calls hold only one. The capture
        // size is set to the largest allowed, before the listener starts.
        try {
            releaseVisualizer();
            Log.d(LOG_TAG, "initDataVisual: session_id: " + PlayerState.sessionId);
            visualizer = new Visualizer(PlayerState.sessionId);

            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Both waveform and FFT capture are on, but only the FFT callback does work. The
            // capture rate is half the maximum.
            visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                          int samplingRate) {
                        }

                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            circleVisualizer.updateFft(bytes);
                            // Bytes 2 and 3 are the real and imaginary parts of the first non-DC
                            // bin in the Visualizer FFT layout, and they drive the background
                            // levels.
                            bigBackgroundView.updateLevels(bytes[2], bytes[3]);
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, true, true);

            visualizer.setEnabled(true);
            // Until the disk view has been laid out it has no size, so the image is set once from
            // a one-time global layout listener.
            if (diskImageView.getWidth() > 0 && diskImageView.getHeight() > 0) {
                updateDiskImage();
            } else {
                diskImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        diskImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        updateDiskImage();
                    }
                });

            }
        } catch (Exception e) {
            // Any failure here is only logged, and the screen runs without visualizer data.
            Log.d(LOG_TAG, "initDataVisual: " + e.getMessage());
        }
    }

    public void startDiskRotation() {
        diskImageView.startRotation();
    }

    public void stopDiskRotation() {
        diskImageView.pauseRotation();
    }

    private void seekTo(int position) {
        // When no seek handler is registered, seeks are dropped. Otherwise the position is sent as
        // message what 0 with the position as its obj.
        if (GlobalState.seekHandler == null) return;
        GlobalState.seekHandler.sendMessage(GlobalState.seekHandler.obtainMessage(0, position));
    }

    /**
     * While playing (autoPlayEnabled false) the disk turns and the service toggle shows instead of
     * the play button; when paused the disk stops.
     */
    public void updatePlayButtons() {
            if (!GlobalState.autoPlayEnabled) {
                startDiskRotation();
                playButton.setVisibility(View.GONE);
                serviceToggleButton.setVisibility(View.VISIBLE);
            } else {
                stopDiskRotation();
                playButton.setVisibility(View.VISIBLE);
                serviceToggleButton.setVisibility(View.GONE);
            }
    }

    private void setModeVisibility(int mode) {
        // Mode 1 shows the three synced lines and hides the scroll view, mode 2 does the reverse,
        // and any other value changes nothing.
        switch (mode) {
            case 1:
                scrollView.setVisibility(View.GONE);
                previousLineView.setVisibility(View.VISIBLE);
                nextLineView.setVisibility(View.VISIBLE);
                currentLineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                scrollView.setVisibility(View.VISIBLE);
                previousLineView.setVisibility(View.GONE);
                nextLineView.setVisibility(View.GONE);
                currentLineView.setVisibility(View.GONE);
                break;
        }
    }

    protected boolean needsStoragePermission() {
        // True while READ_EXTERNAL_STORAGE is not granted, and the LRC picker checks it first.
        final String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED;
    }

    private void onBoomMenuClick(int index) {
        // Indexes follow the menu order set in setupBoomMenu.
        switch (index) {

            case 0:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "Choose LRC");
                if (needsStoragePermission()) {
                    Toast.makeText(this, "Read storage permission is required", Toast.LENGTH_SHORT).show();
                } else {
                    // Any file type may be picked, and onActivityResult later filters on ".lrc"
                    // under request code 2.
                    chooseFile("*/*", 2);
                }



                break;
            case 1:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "Choose TXT");
                final String mime = "text/plain";
                String EXTRA_MIME_TYPES = "android.intent.extra.MIME_TYPES";
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // With a single MIME type, the type is set to "text/plain" directly and the
                    // same value is also sent as the extra MIME types list.
                    intent.setType(new String[] {mime}.length == 1 ? new String[] {mime}[0] : "*/*");
                    if (new String[] {mime}.length > 0) {
                        intent.putExtra(EXTRA_MIME_TYPES, new String[] {mime});
                    }
                } else {
                    String mimeTypes = "";
                    for (String mimeType : new String[] {mime}) {
                        mimeTypes += mimeType + "|";
                    }
                    // On older versions the types are joined with "|" and the trailing bar is
                    // removed, which leaves "text/plain".
                    intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
                }
                startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 100);



                break;
            case 2:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "Floating lyrics");
                // When offline, isNetworkAvailable has already shown its own dialog, so nothing
                // more happens here.
                final boolean connected = isNetworkAvailable(this);
                if (connected) {
                    // A zero or negative balance offers a rewarded video instead of starting
                    // floating lyrics.
                    if (BackgroundPrefs.getCoins(this) <= 0) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Warning!");
                        pDialog.setContentText("You don't have enough coins. Watch video and get free coins?");
                        pDialog.setCancelText("Cancel");
                        pDialog.setConfirmText("Yes");
                        pDialog.showCancelButton(true);
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();

                            }
                        });
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                // If no ad is ready, a new load starts and the user is told to try
                                // again.
                                if (rewardedVideoAd.isLoaded()) {
                                    rewardedVideoAd.show();
                                } else {
                                    loadRewardedAd();
                                    Toast.makeText(AudioPlayerActivity.this,
                                            "There is no videos available, please try again later!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });


                        pDialog.show();
                    } else {
                        checkOverlayPermission();
                    }
                }

                break;
            case 3:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "Search for lrc");
                final boolean connectedsearch = isNetworkAvailable(this);
                if (connectedsearch) {
                    // Title and artist of the current song are sent under the extra keys that
                    // LyricsActivity reads.
                    Intent intentlrc = new Intent(this, LyricsActivity.class);
                    intentlrc.putExtra("fromSongsListActivityTitle", GlobalState.songs.get(GlobalState.currentSongIndex).getTitle());
                    intentlrc.putExtra("fromSongsListActivityArtist", GlobalState.songs.get(GlobalState.currentSongIndex).getArtist());
                    startActivity(intentlrc);
                }
                break;
            case 4:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "Lyrics timing correnction");
                // Each button press shifts timeOffset by 150 and takes effect on the next progress
                // tick. The offset lives only in this field, so a new instance starts again at 0.
                View dialogView = LayoutInflater.from(appContext)
                        .inflate(R.layout.dialog_timing_correction, null);
                Button decreaseButton = (Button) dialogView.findViewById(R.id.decrease_button);
                decreaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeOffset -= 150;
                    }
                });
                Button increaseButton = (Button) dialogView.findViewById(R.id.increase_button);
                increaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeOffset += 150;
                    }
                });
                android.support.v7.app.AlertDialog.Builder builderLrc =
                        new android.support.v7.app.AlertDialog.Builder(appContext);
                builderLrc.setTitle(Html.fromHtml("<font color='#97d2e6'>Lyrics timing correction</font>"));
                builderLrc.setView(dialogView);
                final android.support.v7.app.AlertDialog dialog = builderLrc.create();
                // The dialog cannot be cancelled, so only its own cancel button closes it.
                dialog.setCancelable(false);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                // Gravity is set before show so that the dialog opens at the bottom of the screen.
                wmlp.gravity = Gravity.BOTTOM;
                dialog.show();
                Button b = (Button)dialogView.findViewById(R.id.cancel_button);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
            case 5:
                Analytics.trackEvent("Audio Player Activity", "Boom Menu", "More");
                showExtraOptionsDialog();
                break;
        }
    }

    private void chooseFile(String type, int requestCode) {
        // Starts an openable-content picker of the given type under the given request code for
        // onActivityResult.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType(type);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(chooseFile, ""),
                requestCode);
    }

    private static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        // Fits the bitmap inside newWidth x newHeight while keeping its aspect ratio. A 400x200
        // source asked for 300x300 has ratio 2, so its height becomes 300 / 2 = 150. A size of
        // zero or less returns the source unchanged.
        if (newHeight > 0 && newWidth > 0) {
            float ratio = (float) bitmapToScale.getWidth() / (float) bitmapToScale.getHeight();

            if (newWidth / (float) newHeight > ratio) {
                newWidth =  (int) (newHeight * ratio);
            } else {
                newHeight = (int) (newWidth / ratio);

            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true);
            return scaledBitmap;

        }
        return bitmapToScale;
    }

    private void saveLrcPreference(String title, String lrcUri){
        // Stores the song title and lyric URI together, so loadSavedLyrics only reuses the URI for
        // that title.
        SharedPreferences settings = getSharedPreferences("SolyLrc", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("songTitle", title);
        editor.putString("lrcUri", lrcUri);
        editor.apply();
    }

    private boolean handleViewIntent(Intent intent) {
        // Handles only ACTION_VIEW intents with data, and returns whether it did. A file URI
        // yields its path and any other scheme yields the whole URI string.
        Uri uri = intent.getData();
        if (uri != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            String path;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = uri.toString();
            }

            // Clear the intent so the view request is not handled again
            setIntent(new Intent());
            return true;
        }
        return false;
    }

    public boolean isNetworkAvailable(final Activity activity) {
        // Counts the device as online only when an active network is both connected and available.
        // Otherwise it shows a dialog that links to the system settings and returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {

            return true;
        }
        else {
            new AlertDialog.Builder(activity).setTitle("Warning!")
                    .setMessage("Check your internet connection!")
                    .setPositiveButton("Network config", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(i);
                        }

                    }).setCancelable(true).setNegativeButton("Cancel", null).show();

            return false;
        }
    }
}
