/*
 * Saves the LRC text from DetailsFragment2.showLrcDialog as "artist - title.lrc" in the public
 * Music folder after storage write permission is granted through the Permissions library. If the
 * fragment's interstitial is loaded, the write is deferred: a Handler is stored in the fragment's
 * lrcSaveHandler with promoPending cleared, and the fragment's onAdClosed messages it. Otherwise
 * the file is written at once and the next ad is requested. Both paths check the target stays
 * inside the folder and report the saved path or the error in a toast.
 */
package syrorio.lyricsfinder.details;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

class SaveLrcClickListener implements View.OnClickListener {

    final String lrcText;
    final DetailsFragment2 fragment;

    SaveLrcClickListener(final DetailsFragment2 fragment, String lrcText) {
        this.fragment = fragment;
        this.lrcText = lrcText;
    }

    /**
     * Rejects a file whose canonical path lies outside folder, such as a name with "../" from the
     * artist or title. Canonical paths resolve "." and ".." before comparing, and the appended
     * separator keeps a sibling like "Music2" from passing a prefix check against "Music".
     */
    private static void requireInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name leaves the target folder: " + file.getName());
        }
    }

    @Override
    public void onClick(final View view) {

        Analytics.logEvent("Details Activity", "Tab - " + 3, "Save button - LRC");

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        Permissions.Options options = new Permissions.Options();
        options.setSettingsDialogTitle("Warning!");
        options.setRationaleDialogTitle("Info");

        // Only onGranted is overridden, so no file is written unless the permission is granted.
        Permissions.check(fragment.getActivity(), perms, "Soly needs storage permission in order to save file.", options,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Saves the file once the interstitial ad is closed
                        final Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // A null artist gives a name starting "null - ", which the replace
                                // removes: artist null and title "Song" give "Song.lrc"; both null
                                // give "null.lrc".
                                String fileName = fragment.artist + " - " + fragment.title + ".lrc";
                                File musicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                                File file = new File(musicFolder, fileName.replace("null - ", ""));
                                boolean success = true;
                                FileWriter fileWriter;
                                try {
                                    requireInsideFolder(musicFolder, file);
                                    // FileWriter replaces any existing file of that name; the
                                    // inner finally closes it even when append fails.
                                    fileWriter = new FileWriter(file);
                                    try {
                                        fileWriter.append(lrcText);
                                        fileWriter.flush();
                                    } finally {
                                        fileWriter.close();
                                    }
                                } catch (IOException e) {
                                    success = false;
                                    e.printStackTrace();
                                    Toast.makeText(view.getContext(), "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    // Returning false from the callback lets the Handler's own
                                    // handleMessage run as well, which does nothing by default.
                                    return false;
                                } finally {
                                    if (success) {
                                        Toast toast = Toast.makeText(view.getContext(), "Saved at: " + file.getAbsolutePath(), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                                return false;
                            }
                        });

                        // Must be set before the ad shows, so onAdClosed targets lrcSaveHandler and
                        // not promoHandler.
                        fragment.promoPending = false;
                        // The field is static, so this handler is the one any fragment instance's
                        // onAdClosed will message.
                        fragment.lrcSaveHandler = handler;
                        // When an ad is shown, the write waits for onAdClosed.
                        if (fragment.interstitialAd.isLoaded()) {
                            fragment.interstitialAd.show();
                        } else {
                            if(!SolyApplication.analyticsEnabled) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                fragment.interstitialAd.loadAd(adRequest);
                            }
                            // Same write as the handler above, done at once because no ad is
                            // loaded to wait for.
                            String fileName = fragment.artist + " - " + fragment.title + ".lrc";
                            File musicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                            File file = new File(musicFolder, fileName.replace("null - ", ""));
                            boolean success = true;
                            FileWriter fileWriter;
                            try {
                                requireInsideFolder(musicFolder, file);
                                fileWriter = new FileWriter(file);
                                try {
                                    fileWriter.append(lrcText);
                                    fileWriter.flush();
                                } finally {
                                    fileWriter.close();
                                }
                            } catch (IOException e) {
                                success = false;
                                e.printStackTrace();
                                Toast.makeText(view.getContext(), "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            } finally {
                                if (success) {
                                    Toast toast = Toast.makeText(view.getContext(), "Saved at: " + file.getAbsolutePath(), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }
                    }

                }
        );
    }
}
