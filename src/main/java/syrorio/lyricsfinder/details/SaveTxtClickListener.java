/*
 * Saves song lyrics as a text file in the external Downloads folder when a button is clicked,
 * after asking for write-storage permission through the Permissions library. The write happens
 * only in the granted callback. On success it sets the fragment's promoPending flag and installs a
 * static handler on DetailsFragment2 that opens the rating dialog. It then either shows a loaded
 * interstitial ad or opens the rating dialog at once, and a toast reports the saved path or the
 * error.
 */
package syrorio.lyricsfinder.details;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import syrorio.lyricsfinder.SolyApplication;
import syrorio.lyricsfinder.utils.Analytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class SaveTxtClickListener implements View.OnClickListener {

    final DetailsFragment2 fragment;
    final String title;
    final String artist;
    final StringBuilder lyrics;

    SaveTxtClickListener(DetailsFragment2 fragment, String title, String artist, StringBuilder lyrics) {
        this.fragment = fragment;
        this.title = title;
        this.artist = artist;
        this.lyrics = lyrics;
    }

    /**
     * Replaces path separators with underscores so a title or artist cannot add directory levels
     * to the file name, e.g. "a/b" becomes "a_b"; String.valueOf turns a null value into "null".
     */
    private static String toFileNamePart(String value) {
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    @Override
    public void onClick(final View v) {
        Analytics.trackEvent("Details Activity", "Tab - 3", "Save button - TXT");

        FragmentActivity activity = fragment.getActivity();
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options();
        options.setSettingsDialogTitle("Warning!");
        options.setRationaleDialogTitle("Info");
        // A rationale dialog with the given message may be shown first; onGranted runs only once
        // the permission is held.
        Permissions.check(activity, permissions, "Soly needs storage permission in order to save file.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                // Title "Song" and artist "Band" give "Song - Band.txt".
                String fileName = toFileNamePart(title) + " - " + toFileNamePart(artist) + ".txt";
                // The Downloads directory on external storage is used as is; nothing here creates
                // it, so a missing folder ends in the IOException branch.
                File lyricsFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                File file = new File(lyricsFile, fileName);
                // A failed write shows no "Saved at" message
                boolean writeFailed = false;
                try {
                    // FileWriter overwrites any earlier file with the same title and artist.
                    FileWriter fileWriter = new FileWriter(file);
                    try {
                        fileWriter.append(lyrics.toString());
                        fileWriter.flush();
                    } finally {
                        // Closing in finally releases the file even when append or flush throws.
                        fileWriter.close();
                    }
                    fragment.promoPending = true;
                    // promoHandler is static, so this replaces any handler set earlier. It only
                    // opens the rating dialog.
                    DetailsFragment2.promoHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            fragment.showRatingDialog();
                            return false;
                        }
                    });
                    // If an ad is ready it is shown and the rating dialog is not opened here;
                    // otherwise the rating dialog opens now, and a fresh ad is requested only
                    // while analytics is disabled.
                    if (fragment.interstitialAd.isLoaded()) {
                        fragment.interstitialAd.show();
                    } else {
                        if (!SolyApplication.analyticsEnabled) {
                            fragment.interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                        fragment.showRatingDialog();
                    }
                } catch (IOException e) {
                    writeFailed = true;
                    e.printStackTrace();
                    Toast.makeText(v.getContext(), "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                } finally {
                    if (!writeFailed) {
                        Toast.makeText(v.getContext(), "Saved at: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
