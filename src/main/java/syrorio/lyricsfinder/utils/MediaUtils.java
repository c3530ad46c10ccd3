/*
 * Static helpers with no state of their own. loadSongs turns MediaStore rows into Song objects,
 * loadAlbumArt and loadPlaceholderBitmap give the bitmaps to show, and blurBitmap shrinks an image
 * and blurs it in two boxBlur passes. The get* and formatDuration methods are aliases of the load*
 * and formatTime ones, and the blur radius and guide flag live in the default shared preferences.
 */
package syrorio.lyricsfinder.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import syrorio.lyricsfinder.R;

/**
 * Reads the device's songs and album art from MediaStore, formats play times, blurs backgrounds
 * and keeps the player's small settings (blur radius, guide shown).
 */
public class MediaUtils {
    /**
     * Base for album art lookups: loadAlbumArt appends the album id to it.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    private static final String blurRadiusKey = "blur_radius";
    private static final String showcaseShownKey = "showcase_shown";

    /**
     * The music files MediaStore knows of, sorted by title. Empty when the query gives nothing.
     */
    public static ArrayList<Song> loadSongs(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        // loadSongs reads the columns back by position, 0 to 7, so this order must match the Song
        // constructor's arguments; inserting a column shifts every read.
        String[] projection = {
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.TRACK
        };
        // Only rows flagged as music are kept, and the query sorts them by title, so the list
        // needs no sorting afterwards.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            // A null cursor gives an empty list rather than null, so callers never need a null
            // check.
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5),
                        cursor.getString(6), cursor.getInt(7)));
            }
        } finally {
            // Closed in finally, so a failing read still releases the cursor.
            cursor.close();
        }
        return songs;
    }

    public static ArrayList<Song> getSongs(Context context) {
        return loadSongs(context);
    }

    /**
     * The album's art from MediaStore, or null when it has none.
     */
    public static Bitmap loadAlbumArt(Context context, long albumId) {
        // Try-with-resources closes the stream. Any exception, such as an album with no stored
        // art, falls into the catch and yields null, and decodeStream also returns null for data
        // it cannot decode.
        try (InputStream in = context.getContentResolver()
                .openInputStream(ContentUris.withAppendedId(albumArtUri, albumId))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getAlbumArt(Context context, long albumId) {
        return loadAlbumArt(context, albumId);
    }

    public static Bitmap loadPlaceholderBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.no_album_art);
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return loadPlaceholderBitmap(context);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour up: 45000 gives "0:45".
     */
    public static String formatTime(long millis) {
        // Integer division drops the milliseconds, so 59999 gives 0:59. Example: 3725000 ms is
        // 3725 s, which is at least 3600, so the result is 1:02:05.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * Scales the bitmap by scale and box-blurs it with the given radius (0 leaves it sharp).
     */
    public static Bitmap blurBitmap(Bitmap source, float scale, int radius) {
        // Rounded size, never below 1 pixel because a zero-sized bitmap cannot be created: scale
        // 0.25 on 400x200 gives 100x50, and 0.001 gives 1x1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels below works and the source bitmap
        // is never changed.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        // The blur runs on the shrunken image, so each pass costs width*height*(2*radius+1) steps
        // at the small size.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        // The first pass blurs along rows, with step 1 between pixels and width between rows, into
        // rows. The second pass blurs along columns, with step width and the next column 1 apart,
        // back into pixels. Together the two passes give a square box average.
        boxBlur(pixels, rows, width, height, 1, width, radius);
        boxBlur(rows, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one direction: lines of
     * length pixels, step apart within a line, lineStep apart between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // At the edges the window is cut short and count shrinks: with radius 2, pixel 0
                // averages pixels 0 to 2 (count 3), while an inner pixel averages 5.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int p = in[line * lineStep + j * step];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would give a
                    // negative value for opaque pixels.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Integer division rounds each channel down. in and out must be different arrays,
                // or later pixels would average values that are already blurred.
                out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    public static int getBlurRadius(Context context) {
        // The default 0 is the radius that blurBitmap treats as no blur.
        return preferences(context).getInt(blurRadiusKey, 0);
    }

    public static void setBlurRadius(int radius, Context context) {
        preferences(context).edit().putInt(blurRadiusKey, radius).apply();
    }

    public static boolean isShowcaseShown(Context context) {
        return preferences(context).getBoolean(showcaseShownKey, false);
    }

    public static void setShowcaseShown(boolean shown, Context context) {
        preferences(context).edit().putBoolean(showcaseShownKey, shown).apply();
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matched by exact class name, so callers must pass the fully qualified name, as
            // getClassName returns it.
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJellyBeanOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIcsOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The app's default shared preferences, a different file from the one BackgroundPrefs uses.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
