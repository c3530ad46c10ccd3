/*
 * Shows the current lyric line of the playing song in a small window drawn over other apps, with
 * buttons to move, resize, close it or open the player. SongService posts the playback position to
 * the handler installed here, and the handler picks the matching line from lyrics parsed by
 * LrcParser. Lyrics come from an LRC the user chose earlier, kept in shared preferences, or else
 * from an LRC file beside the audio file. The handler reloads them when the title at
 * GlobalState.currentSongIndex differs from the one they were loaded for, or when
 * GlobalState.isRepeating is set.
 */
package syrorio.lyricsfinder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.utils.AutoResizeTextView;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.lrc.LrcLyrics;
import syrorio.lyricsfinder.utils.lrc.LrcParser;
import syrorio.lyricsfinder.utils.lrc.UriFileUtils;

import io.github.tonnyl.spark.Spark;

import java.io.File;
import java.io.IOException;

/**
 * Overlay window that shows the current LRC line over other apps. It follows position messages
 * arriving on GlobalState.floatingLyricsHandler and reloads its lyrics when the current song changes.
 */
public class FloatingLyricsService extends Service {
    /**
     * Parsed lyrics of the current song; null until a parse succeeds, and set back to null before
     * each reload.
     */
    private LrcLyrics lrcLines;
    private ImageView closeButton;
    private ImageView openButton;
    private ImageView resizeButton;
    private ImageView dragButton;
    private WindowManager windowManager;
    private View overlayView;

    /**
     * The move and resize buttons each switch the other mode off first, so at most one of these
     * two flags is true at a time.
     */
    private boolean dragEnabled;
    private boolean resizeEnabled;
    private boolean restartOnDestroy;
    private File lrcFile;
    /**
     * Title the lyrics were last loaded for; loadLyrics sets it and the position handler compares
     * it with the current song.
     */
    private String currentSongTitle;
    private String lrcPath;
    private Spark animator;
    private AutoResizeTextView lyricsView;

    @Override
    public void onCreate() {
        super.onCreate();

        overlayView = LayoutInflater.from(this).inflate(R.layout.floating_lyrics, null);

        final int LAYOUT_FLAG;

        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26; TYPE_PHONE serves on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

    // Not focusable, so key input and the soft keyboard stay with the app behind the overlay.
    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
    LAYOUT_FLAG,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
    PixelFormat.TRANSLUCENT
    );

    // With top-left gravity, x and y are offsets from the screen's top-left corner, which lets the
    // touch code add finger deltas to them directly.
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding an overlay window needs the draw-over-other-apps permission on API 23 and later.
        windowManager.addView(overlayView, layoutParams);
// Dragging and resizing of the overlay
        overlayView.findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            private float touchX, touchY;
            private int startX, startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                    // events of the same gesture.
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Example: window at (0, 100), touched at (50, 150), finger now at (80,
                        // 200) gives x 30 and y 150 when dragging, or width 80 and height 100 when
                        // resizing.
                        if(dragEnabled) {
                            layoutParams.x = startX + (int) (event.getRawX() - touchX);
                            layoutParams.y = startY + (int) (event.getRawY() - touchY);
                            windowManager.updateViewLayout(overlayView, layoutParams);
                        }
                        // The window's bottom-right corner follows the finger: its size is the
                        // finger's screen position less the window's offset.
                        if(resizeEnabled){
                                layoutParams.width = (int) (event.getRawX()) - startX;
                                layoutParams.height = (int) (event.getRawY()) - startY;
                                windowManager.updateViewLayout(overlayView, layoutParams);
                            }
                        return true;
                }
                return false;
            }
        });


        resizeButton = (ImageView) overlayView.findViewById(R.id.resize);
        // Toggles resize mode, switching drag mode off first; the icon shows which mode is on.
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dragEnabled){
                    dragEnabled = false;
                    dragButton.setImageResource(R.drawable.ic_menu_move);
                }
                if(resizeEnabled){
                    resizeEnabled = false;
                    resizeButton.setImageResource(R.drawable.resize_off);
                }
                else {
                    resizeEnabled = true;
                    resizeButton.setImageResource(R.drawable.resize_on);
                }

            }
        });


        dragButton = (ImageView) overlayView.findViewById(R.id.move);
        // Toggles drag mode, switching resize mode off first.
        dragButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resizeEnabled){
                    resizeEnabled = false;
                    resizeButton.setImageResource(R.drawable.resize_off);
                }
                if(dragEnabled){
                    dragEnabled = false;
                    dragButton.setImageResource(R.drawable.ic_menu_move);
                }
                else {
                    dragEnabled = true;
                    dragButton.setImageResource(R.drawable.ic_menu_move_on);
                }

            }
        });

        closeButton = (ImageView) overlayView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which removes the overlay window.
                stopSelf();
            }
        });

        openButton = (ImageView) overlayView.findViewById(R.id.open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A service context has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK; the overlay then closes.
                Intent i = new Intent(FloatingLyricsService.this, AudioPlayerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                stopSelf();

            }
        });

        lyricsView = (AutoResizeTextView) overlayView.findViewById(R.id.lyrics);

            // Receives the playback position from SongService and shows the matching lyric line
            GlobalState.floatingLyricsHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Integer[] progress = (Integer[]) msg.obj;

                    try {
                        if (!currentSongTitle.equalsIgnoreCase(GlobalState.songs.get(GlobalState.currentSongIndex).getTitle())){
                            lyricsView.setText("Choose a LRC file first! Make sure that LRC and the song are in the same folder and have the same name.");
                            lrcLines = null;
                            loadLyrics();
                        }
                        // The flag is cleared here so a repeat triggers a single reload, not one
                        // per progress message.
                        if (GlobalState.isRepeating){
                            GlobalState.isRepeating = false;
                            lyricsView.setText("Choose a LRC file first! Make sure that LRC and the song are in the same folder and have the same name.");
                            lrcLines = null;
                            loadLyrics();

                        }

                        // Shown after the song checks above, so a song without lyrics (lrcLines
                        // null, lineAt throws) does not stop the overlay from following songs.
                        // The five-star run is replaced before the four-star one. In the other
                        // order "*****" would become "k*".
                        lyricsView.setText(Html.fromHtml(lrcLines.lineAt(progress[0], 0)).toString()
                                .replace("*****",  "k")
                                .replace("****",  "k"));

                    } catch (Exception e) {
                    }

                }
            };

        // Initial load for the song playing when the overlay opens.
        loadLyrics();

        // The border animation runs only on API 19 and later; below that animator stays null,
        // which onDestroy checks.
        if(Build.VERSION.SDK_INT >= 19){
            Spark.Builder builder = new Spark.Builder();
            builder.setView(overlayView);
            builder.setDuration(4000);
            builder.setAnimList(Spark.ANIM_BLUE_PURPLE);
            animator = builder.build();
            animator.startAnimation();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is stopped before the view it runs on is removed from the window manager.
        if(animator != null){
            animator.stopAnimation();
        }
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }

        if (restartOnDestroy) {
            Intent intent = new Intent(this, FloatingLyricsService.class);
            startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    /**
     * Finds and parses the LRC of the song at GlobalState.currentSongIndex. A URI saved under
     * "lrcUri" is used when the title saved with it matches the current title, ignoring case;
     * otherwise the path beside the audio file is tried.
     */
    private void loadLyrics(){

        lrcFile = null;

            SharedPreferences sharedPref = getSharedPreferences("SolyLrc", Context.MODE_PRIVATE);
        if (sharedPref.getString("songTitle", "").equalsIgnoreCase( GlobalState.songs.get(GlobalState.currentSongIndex).getTitle())){
            lrcFile  = new File(UriFileUtils.getPathFromUri(this, Uri.parse(sharedPref.getString("lrcUri",""))));
        }
        else {
            // Otherwise the LRC is expected beside the audio file, so "/music/song.mp3" becomes
            // "/music/song.lrc": the file's extension is replaced, or ".lrc" added when it has none.
            lrcPath  = GlobalState.songs.get(GlobalState.currentSongIndex).getPath().replaceFirst("(\\.[^./]*)?$", ".lrc");
            lrcFile = new File(lrcPath);
        }

        // On an IOException lrcLines stays as it was, which is null when called from the handler,
        // so the placeholder text remains.
        try {
            lrcLines = LrcParser.parse(lrcFile);
        } catch (IOException e) {
        }
        // Recorded even when parsing failed, so the handler does not reload on every progress
        // message for a song without lyrics.
        currentSongTitle = GlobalState.songs.get(GlobalState.currentSongIndex).getTitle();
    }

}
