/*
 * Shows the device's song list with a mini player, and turns taps, long presses, swipes and view
 * intents into changes to the playback state shared through GlobalState. Once read permission is
 * granted, initialize binds views (mostly into static fields), attaches listeners, loads songs if
 * the shared list is empty and builds the adapter. The static refresh methods update the mini
 * player through those fields from outside an instance. Choosing a song sets
 * GlobalState.currentSongIndex and clears autoPlayEnabled, then either starts SongService or posts
 * to GlobalState.updateHandler; onResume reloads the list when its size changed and installs
 * GlobalState.lyricsHandler to drive the progress views.
 */
package syrorio.lyricsfinder;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import syrorio.lyricsfinder.adapters.SongListAdapter;
import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.FontSpan;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.Song;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

import java.util.ArrayList;

public class NowPlayingActivity extends AppCompatActivity {
    /**
     * Set to this activity instance in onCreate, so the static updateNowPlayingInfo has a context
     * for loading album art.
     */
    static Context appContext;
    /**
     * The controls are static so static methods can reach them without an instance; they stay null
     * until bindViews runs from the read-permission grant.
     */
    static Button playButton;
    static Button pauseButton;
    static Button previousButton;
    static Button nextButton;
    Button openPlayerButton;
    ListView songList;
    Button stopButton;
    SongListAdapter songAdapter = null;
    int scrollPosition;
    static TextView nowPlayingTitle;
    /**
     * Set when the activity is started with the "gooToSongsListActivity" extra, or when onResume
     * consumes GlobalState.isPlaying; onBackPressed reads it.
     */
    boolean returnToMain = false;
    static ImageView albumArt;
    /**
     * Shown by updateNowPlayingInfo; hidden by the stop button and by onResume when SongService is
     * not running.
     */
    @SuppressLint("StaticFieldLeak")
    static LinearLayout miniPlayerLayout;
    /**
     * While true, item clicks are ignored. A long press that opens lyrics sets it, and onResume
     * clears it when the activity comes back.
     */
    private boolean ignoreItemClick = false;
    TextView elapsedText;
    TextView durationText;
    ProgressBar progressBar;

    /**
     * The buttons are static and bound only after read permission is granted; until then these
     * calls throw and the exception is caught. Playing (autoPlayEnabled false) shows pause,
     * paused shows play.
     */
    public static void updateControls() {
        try {
            // Every song selection in this class sets autoPlayEnabled to false before starting
            // playback, so a fresh selection always shows the pause button.
            if (!GlobalState.autoPlayEnabled) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info is updated before controls. Both catch their own exceptions, so a call before the views
     * are bound changes nothing on screen.
     */
    public static void refreshNowPlaying() {
        updateNowPlayingInfo();
        updateControls();
    }

    /**
     * Each call overwrites the static fields, so the static refresh methods act on the views of
     * whichever instance bound last.
     */
    private void bindViews() {
        nowPlayingTitle = findViewById(R.id.title);
        openPlayerButton = findViewById(R.id.gotoPlayer);
        songList = findViewById(R.id.song_list);
        LinearLayout nowPlayingLayout = findViewById(R.id.nowPlayingInfoLayout);
        playButton = findViewById(R.id.play_w);
        pauseButton = findViewById(R.id.pause_w);
        miniPlayerLayout = findViewById(R.id.miniPlayer);
        progressBar = findViewById(R.id.progressBar2_1);
        stopButton = findViewById(R.id.stopFloating);
        elapsedText = findViewById(R.id.textViewElapsedTime);
        durationText = findViewById(R.id.textViewDuration);
        this.albumArt = findViewById(R.id.albumArtImageView);
        previousButton = findViewById(R.id.previousButton_w);
        nextButton = findViewById(R.id.nextButton_w);
    }

    /**
     * bindViews must run before setupListeners, because the listeners attach to the bound views.
     * Songs are loaded only when the shared list is empty, so a list loaded earlier is reused.
     * setupList comes last because the adapter wraps the GlobalState.songs reference as it stands
     * at that point.
     */
    private void initialize() {
        this.bindViews();
        this.setupListeners();

        // TextView marquee scrolling runs only while the view is selected.
        nowPlayingTitle.setSelected(true);
        // SRC_IN replaces the drawable's colour with colorPrimary and keeps its shape.
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        if (GlobalState.songs.size() <= 0) {
            GlobalState.songs = MediaUtils.loadSongs(getApplicationContext());
        }
        setupList();
    }

    private void setupList() {
        // Below API 19 a subclass recolours the title, duration and format text of each row to
        // colorPrimaryDark_alt after the base adapter fills it; from API 19 up the base adapter's
        // colours are used unchanged.
        if (Build.VERSION.SDK_INT < 19) {
            songAdapter = new SongListAdapter(this,
                    R.layout.listview_item_detailed,
                    GlobalState.songs) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View currentView = super.getView(position, convertView, parent);
                    TextView titleView = currentView.findViewById(R.id.songTitle);
                    titleView.setTextColor(NowPlayingActivity.this.getResources().getColor(R.color.colorPrimaryDark_alt));

                    TextView durationView = currentView.findViewById(R.id.songDuration);
                    durationView.setTextColor(NowPlayingActivity.this.getResources().getColor(R.color.colorPrimaryDark_alt));

                    TextView formatView = currentView.findViewById(R.id.songFormat);
                    formatView.setTextColor(NowPlayingActivity.this.getResources().getColor(R.color.colorPrimaryDark_alt));
                    return currentView;
                }
            };
        } else {
            songAdapter = new SongListAdapter(this, R.layout.listview_item_detailed, GlobalState.songs);
        }
        songList.setAdapter(songAdapter);
        songList.setFastScrollEnabled(true);
        // Returns true whether or not a network is found, so the long press is always consumed.
        // When isNetworkAvailable fails, it has already shown its dialog and nothing else happens.
        songList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                if (isNetworkAvailable(NowPlayingActivity.this)) {
                    ignoreItemClick = true;

                    Intent goToLyricsActivity = new Intent(NowPlayingActivity.this, LyricsActivity.class);
                    // The clicked position is used directly as an index into GlobalState.songs;
                    // this matches because the adapter is backed by that same list.
                    goToLyricsActivity.putExtra("fromSongsListActivityTitle", GlobalState.songs.get(position).getTitle());
                    goToLyricsActivity.putExtra("fromSongsListActivityArtist", GlobalState.songs.get(position).getArtist());
                    startActivity(goToLyricsActivity);


                }
                return true;
            }
        });
        // Replaced each time setupList runs. Removing the entry at currentSongIndex shifts every
        // later song down by one; for example, with five songs and index 3 missing, the old index
        // 4 becomes 3, and PlaybackControls.previous then moves playback.
        GlobalState.missingSongHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The current song is missing: drop it from the list
                GlobalState.songs.remove(GlobalState.currentSongIndex);
                songAdapter.notifyDataSetChanged();
                PlaybackControls.previous(getApplicationContext());
                Toast.makeText(NowPlayingActivity.this, "Song doesn't exist!", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }

    private void setupListeners() {
        songList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollPosition = firstVisibleItem;
            }
        });
        // The shared index must be set before the service is started or messaged, because neither
        // receives the song any other way.
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ignoreItemClick) return;

                try {
                    GlobalState.autoPlayEnabled = false;
                    GlobalState.currentSongIndex = position;
                    // The check goes by service class name. A service that is not yet running is
                    // started; one that is already running is told to update.
                    if (!MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                        Intent playBackIntent = new Intent(getApplicationContext(), SongService.class);
                        startService(playBackIntent);

                    } else {
                        // The message carries no payload; the new song travels through
                        // GlobalState.currentSongIndex, set above.
                        Message updateMsg = GlobalState.updateHandler.obtainMessage();
                        GlobalState.updateHandler.sendMessage(updateMsg);
                    }
                    // The mini player is refreshed at once, without waiting for the service.
                    NowPlayingActivity.updateNowPlayingInfo();
                    NowPlayingActivity.updateControls();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        openPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goToAudioPlayer = new Intent(NowPlayingActivity.this, AudioPlayerActivity.class);
                NowPlayingActivity.this.startActivity(goToAudioPlayer);

            }
        });
        // These handlers only call PlaybackControls; switching the play and pause buttons is left
        // to updateControls.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlaybackControls.pause(getApplicationContext());
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlaybackControls.play(getApplicationContext());
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControls.previous(getApplicationContext());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControls.next(getApplicationContext());
            }
        });

        // Hides the mini player directly after stopping the service; onResume would also hide it,
        // since the service is then not running.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playBackIntent = new Intent(getApplicationContext(), SongService.class);
                stopService(playBackIntent);
                miniPlayerLayout.setVisibility(View.GONE);
            }
        });
        // Tapping the album art opens the same AudioPlayerActivity as openPlayerButton.
        albumArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goToAudioPlayer = new Intent(NowPlayingActivity.this, AudioPlayerActivity.class);
                NowPlayingActivity.this.startActivity(goToAudioPlayer);
            }
        });
    }

    /**
     * The title joins fields as title, space, artist, dash, album; for example "Song", "Artist",
     * "Album" gives "Song Artist-Album". An index out of range, or views not yet bound, raise an
     * exception that is swallowed, leaving the mini player as it was.
     */
    public static void updateNowPlayingInfo() {
        try {
            Song currentSong = GlobalState.songs.get(GlobalState.currentSongIndex);
            nowPlayingTitle.setText(currentSong.getTitle() + " " + currentSong.getArtist() + "-" + currentSong.getAlbum());
            // Set album art
            Bitmap albumArtBitmap = MediaUtils.loadAlbumArt(appContext, currentSong.getAlbumId());
            // A null bitmap from loadAlbumArt falls back to the placeholder bitmap.
            if (albumArtBitmap != null) {
                albumArt.setBackgroundDrawable(new BitmapDrawable(albumArtBitmap));
            } else {
                albumArt.setBackgroundDrawable(new BitmapDrawable(MediaUtils.loadPlaceholderBitmap(appContext)));
            }
            // Reached only when every step above succeeded.
            miniPlayerLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before Main2Activity starts, and this activity finishes instead of
        // returning to whatever was below it.
        if (returnToMain) {
            returnToMain = false;
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Spannable wordToSpan = new SpannableString("Explore Music");
        wordToSpan.setSpan(new FontSpan(this, "streatwear.otf"), 0, wordToSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        getSupportActionBar().hide();

        // Read permission is requested after the layout is set, because its grant callback binds
        // views from that layout.
        setContentView(R.layout.activity_main);
        appContext = this;
        requestReadPermission();
        // Only the presence of the extra matters; its value is ignored.
        if (getIntent().hasExtra("gooToSongsListActivity")) {
            returnToMain = true;
        }

        // A swipe left on the content view or on the list opens Main2Activity with a slide
        // animation. The list gets its own listener so that swipes starting over it are also
        // caught.
        findViewById(android.R.id.content).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                startActivity(new Intent(NowPlayingActivity.this, Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.song_list).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                startActivity(new Intent(NowPlayingActivity.this, Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        // Runs on every creation, including the recreate() done by handleViewIntent, so
        // SongsListActivityNew is started on top each time.
        Intent intent = new Intent(this, SongsListActivityNew.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled without setIntent, so the getIntent() call in onResume still
        // returns the earlier one.
        handleViewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by a long press, so taps play songs again after returning from
        // lyrics.
        ignoreItemClick = false;
        // Write permission is checked on every resume; all refresh work happens only in the grant
        // callback.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options();
        options.setSettingsDialogTitle("Warning!");
        options.setRationaleDialogTitle("Info");
        Permissions.check(this, perms, "Storage permission is required because Soly music player with lyrics needs to access media files in order to play songs.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    // Only the song counts are compared, so a list with the same count but
                    // different songs is kept. The replacement adapter is the plain one, without
                    // the below-API-19 recolouring from setupList.
                    if (GlobalState.songs.size() != MediaUtils.loadSongs(getApplicationContext()).size()) {
                        GlobalState.songs = MediaUtils.loadSongs(getApplicationContext());
                        songAdapter = new SongListAdapter(NowPlayingActivity.this, R.layout.listview_item_detailed, GlobalState.songs);
                        songList.setAdapter(songAdapter);
                        songAdapter.notifyDataSetChanged();
                    }
                    // isPlaying is consumed here. It becomes returnToMain, so the next back press
                    // opens Main2Activity, and it is cleared so this happens once per set.
                    if (GlobalState.isPlaying) {
                        returnToMain = true;
                        GlobalState.isPlaying = false;
                    }

                    // The mini player is visible only while SongService is running.
                    if (MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                        updateNowPlayingInfo();
                    } else {
                        miniPlayerLayout.setVisibility(View.GONE);
                    }
                    updateControls();
                    // A new handler is installed on every resume, replacing any earlier one, so
                    // progress updates reach this instance's views.
                    GlobalState.lyricsHandler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            // obj holds elapsed time, duration and progress
                            Integer[] bundle = (Integer[]) msg.obj;

                            elapsedText.setText(MediaUtils.formatTime(bundle[0]));
                            durationText.setText(MediaUtils.formatTime(bundle[1]));
                            // bundle[2] goes to setProgress unchanged, so it is read on the
                            // progress bar's own maximum.
                            progressBar.setProgress(bundle[2]);
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Open the activity depending of the intent

        handleViewIntent(getIntent());
    }

    /**
     * initialize runs only from onGranted, so without read permission the views stay unbound and
     * the static refresh methods do nothing.
     */
    public void requestReadPermission() {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options();
        options.setRationaleDialogTitle("Info");
        Permissions.check(this, perms, "Storage permission is required because Soly music player with lyrics needs to access media files in order to play songs.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                initialize();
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
     * Returns true only when an active network exists, is connected and is available. Otherwise it
     * shows a cancelable dialog whose positive button opens the system settings screen, and
     * returns false.
     */
    public boolean isNetworkAvailable(final Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
            return true;
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Warning!")
                    .setMessage("Check your internet connection!")
                    .setPositiveButton("Network config", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    })
                    .setCancelable(true)
                    .setNegativeButton("Cancel", null).show();
        }
        return false;
    }

    /**
     * Handles only ACTION_VIEW intents that carry data; it returns true once such an intent is
     * processed and false otherwise.
     */
    private boolean handleViewIntent(Intent startingIntent) {
        Uri uri = startingIntent.getData();
        if (uri != null) {
            String action = startingIntent.getAction();
            if (action != null && action.equals(Intent.ACTION_VIEW)) {

                String path;
                // A file URI is reduced to its path, which is already the file's path; other
                // schemes keep the full URI string, parsed again and resolved through getFilePath.
                if ("file".equals(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    // If the URI was not a 'file', then just keep a reference to the URI itself
                    path = uri.toString();
                }
                try {
                    String filePath = "file".equals(uri.getScheme()) ? path : getFilePath(this, Uri.parse(path));

                // The scan compares paths case-insensitively and does not stop at a match. If the
                // same path appears twice, each match triggers playback, and the last index is
                // left in currentSongIndex.
                for (int i = 0; i < GlobalState.songs.size(); i++) {

                        if (GlobalState.songs.get(i).getFilePath().equalsIgnoreCase(filePath)) {
                            try {
                                GlobalState.autoPlayEnabled = false;
                                GlobalState.currentSongIndex = i;
                                // When the service is not running, it is started and also sent an
                                // update message; onItemClick only starts it.
                                if (!MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                                    Intent playBackIntent = new Intent(getApplicationContext(), SongService.class);
                                    startService(playBackIntent);
                                    Message updateMsg = GlobalState.updateHandler.obtainMessage();
                                    GlobalState.updateHandler.sendMessage(updateMsg);
                                } else {
                                    Message updateMsg = GlobalState.updateHandler.obtainMessage();
                                    GlobalState.updateHandler.sendMessage(updateMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clear the handled intent and recreate the activity

                setIntent(new Intent());
                recreate();
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the DATA column of the first row. A null cursor, a missing column or an empty result
     * each throw, and the caller catches this; the cursor is closed in every case.
     */
    public String getFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
