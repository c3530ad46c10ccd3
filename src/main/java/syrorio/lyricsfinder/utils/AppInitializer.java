/*
 * Two independent helpers: init changes the activity's window flags, and setup sizes a layout from
 * the display width.
 */
package syrorio.lyricsfinder.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Screen set-up shared by the comments and details screens.
 */
public class AppInitializer {

    /** Lays the screen out full size under a translucent status bar. */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Makes the cover layout as tall as the screen is wide. */
    public static void setup(LinearLayout layout, Activity activity) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Without layout params nothing changes; otherwise the height becomes the screen width in
        // pixels, for example 1080 on a screen 1080 pixels wide, which makes the cover square.
        if (params != null)
            params.height = activity.getResources().getDisplayMetrics().widthPixels;
    }
}
