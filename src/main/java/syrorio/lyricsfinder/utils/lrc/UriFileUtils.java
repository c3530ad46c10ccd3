/*
 * Resolves a URI to a path string. For content URIs it asks the content resolver for the DATA
 * column. Anything else, or a content query that fails or finds no row, falls back to the URI's
 * own path.
 */
package syrorio.lyricsfinder.utils.lrc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a chosen file's URI into a file path.
 */
public class UriFileUtils {

    /**
     * file: URIs give their path; content: URIs the media provider's DATA column; "" when neither
     * is known.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // A query error is printed, and the method goes on to the path fallback instead of
                // failing.
                e.printStackTrace();
            }
        }
        return uri.getPath() != null ? uri.getPath() : "";
    }
}
