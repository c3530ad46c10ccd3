/*
 * Writes a StringBuilder's text to a .txt file in the Downloads folder of external storage, then
 * leads to the rate dialog, possibly after an ad. After a successful write it sets
 * usePrimaryHandler. It also stores a callback in the static LyricsActivity.resultHandler that
 * opens the rate dialog when that handler gets a message. A toast with the file path follows five
 * seconds later.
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

class SaveTextClickListener implements View.OnClickListener {
    final LyricsActivity activity;
    final String title;
    final String artist;
    final StringBuilder text;

    SaveTextClickListener(LyricsActivity activity, String title, String artist, StringBuilder text) {
        super();
        this.activity = activity;
        this.title = title;
        this.artist = artist;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // Title comes before artist here, for example "Yesterday - Beatles.txt"; a null part
        // appears as the text "null".
        String fileName = title + " - " + artist + ".txt";
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir, fileName);
        FileWriter writer = null;
        boolean failed = false;
        try {
            writer = new FileWriter(file);
            writer.append(text.toString());
            writer.flush();
            writer.close();
            // Reached only after the write succeeded, so a failed save never sets up the handler,
            // shows ads or opens the rate dialog.
            activity.usePrimaryHandler = true;
            LyricsActivity.resultHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    activity.showRateDialog();
                    return false;
                }
            });
            // A loaded rewarded ad is shown first. Otherwise a new rewarded ad is requested and a
            // loaded interstitial is shown. With neither ready, the rate dialog opens at once.
            if (activity.rewardedVideoAd.isLoaded()) {
                activity.rewardedVideoAd.show();
            } else {
                activity.loadRewardedAd();
                if (activity.interstitialAd.isLoaded()) {
                    activity.interstitialAd.show();
                } else {
                    // An interstitial is requested only when SolyApplication.analyticsEnabled is
                    // false.
                    if (!SolyApplication.analyticsEnabled)
                        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
                    activity.showRateDialog();
                }
            }
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
            Toast.makeText(activity, "Lyrics not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // the path is only shown when writing did not fail
            if (!failed) {
                // new Handler() binds to the looper of the calling thread, here the UI thread that
                // delivered the click, so the toast runs on it after 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Saved at: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                }, 5000);
            }
        }
    }
}
