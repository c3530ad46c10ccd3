/*
 * Checks the start path piece by piece with Robolectric. It covers what application creation sets
 * up, where the splash sends first and later launches, and that both tutorials end on the main
 * screen. It also covers how the main screen answers swipes, taps, banner images and the
 * rate-prompt counter. Touch tests go through drag, which feeds a whole motion sequence to the
 * window as a finger would, and centreOf, which turns a view into the window coordinates drag
 * takes.
 */
package syrorio.lyricsfinder.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.firebase.database.FirebaseDatabase;
import syrorio.lyricsfinder.HistoryActivity;
import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.RatingActivity;
import syrorio.lyricsfinder.SolyApplication;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.SplashScreen;
import syrorio.lyricsfinder.TutActivity;
import syrorio.lyricsfinder.TutActivityNew;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.database.HistoryItem;
import syrorio.lyricsfinder.rating.SettingsStore;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.BannerUrls;

/** The start jobs: app start, splash, both tutorials, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void appStartRunsEveryCall() {
        // Robolectric creates the manifest's application class before the test, so its onCreate
        // has already run.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SolyApplication);
        assertEquals(app, SolyApplication.getAppContext());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(SongService.notificationChannelId));
        assertNotNull(FlowManager.getDatabaseForTable(HistoryItem.class));
        assertEquals(3, BannerUrls.URLS.length);
        // SettingsStore's preferences are open: reading no longer fails.
        assertEquals(7, (int) SettingsStore.readInt("unset", 7));
    }

    @Test
    public void splashOpensTutorialOnFirstLaunchAndMainScreenAfter() {
        long start = SystemClock.uptimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(viewWithText(splash.getWindow().getDecorView(), "Soly"));
        // Robolectric's frames move the clock: the next screen opens once reveal, logo and title
        // (500 + 500 + 1000 ms) have run.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The first launch goes to the new tutorial and finishes the splash; it also sends a
        // launcher shortcut request as the first recorded broadcast.
        assertEquals(TutActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Soly", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Same test, so the first launch's state remains and the second splash skips the tutorial.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Main2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsEverySlideThenOpensMainScreen() {
        TutActivityNew tutorial = Robolectric.buildActivity(TutActivityNew.class).setup().get();
        TextView title = tutorial.findViewById(R.id.tutorial_title);
        Button next = tutorial.findViewById(R.id.tutorial_next);
        List<String> titles = new ArrayList<>();
        // Titles are read before each click, and no screen opens until the fifth click.
        for (int i = 0; i < 5; i++) {
            titles.add(title.getText().toString());
            assertNull(shadowOf(tutorial).getNextStartedActivity());
            next.performClick();
        }
        assertEquals(Arrays.asList("Fast song recognizer", "Search for lyrics", "Swipe for instant access",
                "Lyrics to quote", "Music player with lyrics"), titles);
        assertEquals(Main2Activity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void oldTutorialGetStartedOpensMainScreen() {
        TutActivity tutorial = Robolectric.buildActivity(TutActivity.class).setup().get();
        View root = tutorial.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "Fast song recognizer"));
        // Four Next clicks lead to the page that shows Instant lyrics import and the Get Started
        // button.
        for (int i = 0; i < 4; i++)
            viewWithText(root, "Next").performClick();
        assertNotNull(viewWithText(root, "Instant lyrics import"));
        viewWithText(root, "Get Started").performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenSwipesOpenLyricsPlayerAndHistory() {
        // A 200 px drag right opens lyrics search and one left opens the song list, each finishing
        // the main screen; an upward drag on the banner opens history.
        assertEquals(LyricsActivity.class.getName(), swipeOnMainScreen(60, 300, 260, 300));
        assertEquals(SongsListActivityNew.class.getName(), swipeOnMainScreen(260, 300, 60, 300));
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The upward drag starts at the banner's centre.
        int[] banner = centreOf(main.findViewById(R.id.banner_slider));
        drag(main, banner[0], banner[1], 0, -200);
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenListTakesTapsAndSidewaysSwipes() throws Exception {
        // Only this test reads the rated-song list, so only it seeds a temporary database copy and
        // sets up the image provider.
        Path database = Files.createTempFile("database", ".json");
        try (InputStream example = getClass().getResourceAsStream("/syrorio/lyricsfinder/social/database.json")) {
            Files.copy(example, database, StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.toString());
        Robolectric.setupContentProvider(PicassoProvider.class, "syrorio.lyricsfinder.com.squareup.picasso");

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = centreOf(main.findViewById(R.id.view_reviews));
        // A drag with zero offset acts as a tap: down, moves in place, up.
        drag(main, at[0], at[1], 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        at = centreOf(main.findViewById(R.id.title_label_list));
        // A 200 px left drag that starts on a list title still opens the song list, so the
        // sideways swipe reaches the screen through the list.
        drag(main, at[0], at[1], -200, 0);
        assertEquals(SongsListActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenBannerShowsTheShippedImages() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        List<ImageView> slides = new ArrayList<>();
        collectImages(main.findViewById(R.id.banner_slider), slides);
        // One image per banner URL, each holding a drawable right after setup, without idling the
        // looper.
        assertEquals(BannerUrls.URLS.length, slides.size());
        for (ImageView slide : slides)
            assertNotNull(slide.getDrawable());
    }

    @Test
    public void ratePromptOpensOnFifthStartAndNeverAfterNo() {
        // Starts 1 to RATING_PROMPT_COUNT-1 open nothing, and start RATING_PROMPT_COUNT opens
        // RatingActivity; with a count of five, four quiet starts come before the prompt.
        for (int start = 1; start < Main2Activity.RATING_PROMPT_COUNT; start++)
            assertNull(shadowOf(Robolectric.buildActivity(Main2Activity.class).setup().get()).getNextStartedActivity());
        Intent prompt = shadowOf(Robolectric.buildActivity(Main2Activity.class).setup().get()).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), prompt.getComponent().getClassName());

        // The rating screen is built from the prompt's own intent; after No, a further
        // RATING_PROMPT_COUNT starts all stay silent.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, prompt).setup().get();
        rating.findViewById(R.id.btnNo).performClick();
        for (int start = 0; start < Main2Activity.RATING_PROMPT_COUNT; start++)
            assertNull(shadowOf(Robolectric.buildActivity(Main2Activity.class).setup().get()).getNextStartedActivity());
    }

    /**
     * Returns the started class after checking that the swipe also finished the main screen.
     */
    private static String swipeOnMainScreen(float fromX, float fromY, float toX, float toY) {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        drag(main, fromX, fromY, toX - fromX, toY - fromY);
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Touches through the window as a finger does: down, four moves, up, in 50 ms. */
    public static void drag(Activity activity, float x, float y, float dx, float dy) {
        // All events share the down time t and are stamped 10 ms apart, so the framework sees a 50
        // ms gesture whatever the real elapsed time.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Window coordinates are what dispatchTouchEvent at the activity level expects, so the result
     * feeds drag directly; e.g. a 100x40 view at (20, 300) gives (70, 320).
     */
    public static int[] centreOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text, buttons included;
     * contentEquals compares the characters of any CharSequence, so styled text matches too.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Collects every ImageView in depth-first order, nested ones included; hidden views are kept
     * too, since nothing here checks isShown.
     */
    private static void collectImages(View view, List<ImageView> images) {
        if (view instanceof ImageView)
            images.add((ImageView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectImages(((ViewGroup) view).getChildAt(i), images);
    }
}
