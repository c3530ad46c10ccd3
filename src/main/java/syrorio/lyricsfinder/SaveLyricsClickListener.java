/*
 * Saves the current song's lyrics as an .lrc file in the public Music directory, either at once or
 * through a handler. A click first clears the activity's usePrimaryHandler flag. It then stores a
 * callback in the static LyricsActivity.fallbackHandler that does the same write when that handler
 * processes a message. If a rewarded or interstitial ad is loaded, that ad is shown and no file is
 * written here; otherwise the file is written directly.
 */
package syrorio.lyricsfinder;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class SaveLyricsClickListener implements View.OnClickListener {
    final LyricsActivity activity;
    final String lyrics;

    SaveLyricsClickListener(LyricsActivity activity, String lyrics) {
        super();
        this.activity = activity;
        this.lyrics = lyrics;
    }

    @Override
    public void onClick(View view) {
        activity.usePrimaryHandler = false;
        LyricsActivity.fallbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // With artistName null the concatenation gives text such as "null -
                // Yesterday.lrc", and the replace below trims it to "Yesterday.lrc".
                String fileName = activity.artistName + " - " + activity.songTitle + ".lrc";
                File rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                File lyricsFile = new File(rootDir, fileName.replace("null - ", ""));
                FileWriter writer = null;
                boolean failed = false;
                try {
                    writer = new FileWriter(lyricsFile);
                    writer.append(lyrics);
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    failed = true;
                    e.printStackTrace();
                    Toast.makeText(activity, "Lyrics not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    // Returning false from a Handler.Callback lets the Handler's own handleMessage
                    // run as well.
                    return false;
                } finally {
                    // the path is only shown when writing did not fail
                    if (!failed) {
                        Toast.makeText(activity, "Saved at: " + lyricsFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        // A loaded rewarded ad takes priority over an interstitial, and at most one ad is shown
        // per click.
        if (activity.rewardedVideoAd.isLoaded()) {
            activity.rewardedVideoAd.show();
        } else if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            // With no ad ready, a new interstitial is requested only when
            // SolyApplication.analyticsEnabled is false, and the file is written now rather than
            // through fallbackHandler.
            if (!SolyApplication.analyticsEnabled)
                activity.interstitialAd.loadAd(new AdRequest.Builder().build());
            String fileName = activity.artistName + " - " + activity.songTitle + ".lrc";
            File rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
            File lyricsFile = new File(rootDir, fileName.replace("null - ", ""));
            FileWriter writer = null;
            boolean failed = false;
            try {
                // FileWriter(File) replaces any existing file of the same name instead of
                // appending to it.
                writer = new FileWriter(lyricsFile);
                writer.append(lyrics);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
                Toast.makeText(activity, "Lyrics not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                // The finally block still runs after this return, but failed suppresses the path
                // toast.
                return;
            } finally {
                if (!failed) {
                    Toast.makeText(activity, "Saved at: " + lyricsFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
