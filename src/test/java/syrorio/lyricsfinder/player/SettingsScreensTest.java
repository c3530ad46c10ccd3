/*
 * Checks two settings screens against the values AppSettings reports. On the background screen it
 * covers the toggle, the radius bar, the colour wheel, the back button and a swipe that closes the
 * screen; on the circle screen it covers the colour list, the pie-count bar and the visibility
 * box. The helpers send raw touch events and drive the colour-picker dialog, which is opened by a
 * click just before they are called. freshSettings runs before every test so that values one test
 * writes never reach the next.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import syrorio.lyricsfinder.CircleVisibleMusicSettingActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.activity.VisibleBgSettingActivity;
import syrorio.lyricsfinder.rating.SettingsStore;
import syrorio.lyricsfinder.utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Each test starts on its own app's prefs (SettingsStore keeps its first ones). */
    static void freshSettings() throws Exception {
        // Clears SettingsStore's static prefs field by reflection so init below binds to this
        // test's application; the field name must stay "prefs" or this throws
        // NoSuchFieldException.
        Field prefs = SettingsStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SettingsStore.init(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        freshSettings();
    }

    /**
     * Sends a down and an up at the same time and point, a tap with no movement; on a seek bar
     * this moves its progress to the touched x.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the open colour picker's ring at its bottom (hue 90) and presses OK. */
    static int pickColorBelowCentre() {
        // Idles first so the picker dialog opened by the caller's preceding click exists.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.colorpicker);
        // Taps the picker's bottom centre; the returned value presumes this spot maps to hue 90 at
        // full saturation and value.
        tap(picker, picker.getWidth() / 2f, picker.getHeight());
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the expected colour rather than reading it back, so callers compare it with what
        // was actually saved.
        return Color.HSVToColor(new float[]{90f, 1f, 1f});
    }

    @Test
    public void backgroundSettingsAreSavedAndPreviewed() {
        VisibleBgSettingActivity activity = Robolectric.buildActivity(VisibleBgSettingActivity.class).setup().get();
        // One click leaves the background disabled, so the fresh default is enabled; the slider
        // container then turns INVISIBLE.
        activity.findViewById(R.id.checkedTextView).performClick();
        assertFalse(AppSettings.getInstance().isBackgroundEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sliderContainer).getVisibility());

        SeekBar radius = activity.findViewById(R.id.selectProgressBar);
        // Taps three quarters along the bar and only checks that the saved radius equals whatever
        // progress resulted.
        tap(radius, radius.getWidth() * 0.75f, radius.getHeight() / 2f);
        assertEquals(radius.getProgress(), AppSettings.getInstance().getBackgroundRadius());

        activity.findViewById(R.id.color_wheel).performClick();
        assertEquals(pickColorBelowCentre(), AppSettings.getInstance().getBackgroundColor());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slidingTheScreenRightClosesIt() {
        VisibleBgSettingActivity activity = Robolectric.buildActivity(VisibleBgSettingActivity.class).setup().get();
        View slide = activity.findViewById(R.id._layout);
        float y = slide.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Drags right from x 10 to 400 in 60-pixel steps, each move stamped x milliseconds after
        // the down.
        for (int x = 40; x <= 400; x += 60) {
            slide.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 400, y, 0));
        // The release alone does not finish the activity; finishing waits on the slide-out
        // animation.
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // the slide-out animation advances as frames are drawn
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view into an off-screen ARGB bitmap; a single drawn frame is enough for
        // the activity to be finishing.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void circleColoursAreAddedEditedRemovedAndSavedOnClose() {
        ActivityController<CircleVisibleMusicSettingActivity> controller = Robolectric.buildActivity(CircleVisibleMusicSettingActivity.class).setup();
        CircleVisibleMusicSettingActivity activity = controller.get();
        // The final assertion uses before[2] and before[3], so the default list must hold at least
        // four colours, one child view each.
        int[] before = AppSettings.getInstance().getColors();
        LinearLayout colors = activity.findViewById(R.id.cvms_display_color_container);
        assertEquals(before.length, colors.getChildCount());

        // Select-then-act traced with defaults b0..b3: adding after b0 gives b0, added, b1, b2,
        // b3; removing index 2 drops b1; editing index 0 replaces b0, giving edited, added, b2,
        // b3.
        colors.getChildAt(0).performClick();
        activity.findViewById(R.id.cvms_color_add).performClick();
        int added = pickColorBelowCentre();
        assertEquals(before.length + 1, colors.getChildCount());

        colors.getChildAt(2).performClick();
        activity.findViewById(R.id.cvms_color_remove).performClick();
        colors.getChildAt(0).performClick();
        activity.findViewById(R.id.cvms_color_edit).performClick();
        int edited = pickColorBelowCentre();

        SeekBar pies = activity.findViewById(R.id.cvms_circle_pie_count);
        tap(pies, pies.getWidth() / 2f, pies.getHeight() / 2f);
        // The pie count is saved immediately on the tap, unlike the colours.
        assertEquals(pies.getProgress(), AppSettings.getInstance().getCakeCount());
        activity.findViewById(R.id.cvms_visible_checkbox).performClick();
        assertFalse(AppSettings.getInstance().isCircleVisible());

        // The colours reach AppSettings only once the lifecycle has run through to destroy.
        controller.pause().stop().destroy();
        assertArrayEquals(new int[]{edited, added, before[2], before[3]}, AppSettings.getInstance().getColors());
    }
}
