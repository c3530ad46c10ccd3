/*
 * Runs the whole app once inside Robolectric as a first-time user and saves a PNG of each screen
 * reached. start brings up the lyrics-sites and metadata servers and always stops them. run
 * prepares the rest: a temporary database copy, the image provider, a media library of three songs
 * and a fixed media duration. It then follows the launcher through splash, tutorial, main screen,
 * reviews, details and the swipe targets. next and show share the running map, so each screen left
 * behind is paused, stopped and, once finishing, destroyed.
 */
package syrorio.lyricsfinder.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.FirebaseDatabase;
import lyricsites.LyricsSitesServer;
import metadata.MetadataServer;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.player.TestMediaLibrary;

/**
 * The start command (README "Start"): {@code mvn -B test -Dtest=StartApp}. Its name matches none
 * of surefire's test patterns, so the test suite leaves it out.
 *
 * Starts the stand-in servers and data, then runs the app from its launcher as a new user: the
 * splash, the tutorial, the main screen and its swipe targets, and the rate prompt on the fifth
 * start of the main screen. Each screen is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File screens = new File("target/screens");
    /**
     * Counts saved screens; it prefixes each file name so the files sort in visit order.
     */
    private int shots;
    /**
     * Maps every live activity to the controller that built it, so next can drive its lifecycle;
     * entries are removed once destroyed.
     */
    private final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();

    @Test
    public void start() throws Exception {
        LyricsSitesServer lyricsSites = LyricsSitesServer.start(Paths.get("stubs/lyricsites/catalogue.txt"));
        MetadataServer metadata = MetadataServer.start(new File("stubs/metadata/catalogue.json"));
        // Stopping in finally means a failing walk still shuts both servers down.
        try {
            run();
        } finally {
            metadata.stop();
            lyricsSites.stop();
        }
    }

    private void run() throws Exception {
        // A fresh temporary copy, so the walk's writes never touch the packaged example file.
        Path database = Files.createTempFile("database", ".json");
        try (InputStream example = getClass().getResourceAsStream("/syrorio/lyricsfinder/social/database.json")) {
            Files.copy(example, database, StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.toString());
        // The system's part at process start: the manifest's content providers.
        Robolectric.setupContentProvider(PicassoProvider.class, "syrorio.lyricsfinder.com.squareup.picasso");
        TestMediaLibrary.install();
        // The details screen prepares the song's preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File music = Files.createTempDirectory("music").toFile();
        TestMediaLibrary.addSong(music, "Paper Lanterns", "Nora Vale", "Harbor", 184000);
        TestMediaLibrary.addSong(music, "Harbor Lights", "Nora Vale", "Harbor", 201000);
        TestMediaLibrary.addSong(music, "Lanterns Down", "The Quiet Hours", "Static", 175000);
        screens.mkdirs();

        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent names the launcher activity, as tapping the app icon would.
        Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "splash");

        Activity tutorial = next(splash, "tutorial-1");
        // Slide 1 was saved by next; clicks one to four advance to slides 2 to 5, and the fifth
        // click below leaves the tutorial.
        for (int slide = 2; slide <= 5; slide++) {
            tutorial.findViewById(R.id.tutorial_next).performClick();
            save(tutorial, "tutorial-" + slide);
        }
        tutorial.findViewById(R.id.tutorial_next).performClick();

        Activity main = next(tutorial, "main");
        // The first rated song's "View all N ratings" opens its reviews; back returns to the main
        // screen, which each swipe target also does.
        main.findViewById(R.id.view_reviews).performClick();
        Activity comments = next(main, "ratings");
        // The card's title button opens the song's details; back leads to the reviews, then home.
        comments.findViewById(R.id.comment_card_title_button).performClick();
        Activity screen = next(comments, "song-details");
        // Back from the details returns to the reviews, and back again returns to the main screen;
        // each back must start a screen, or next fails.
        while (!(screen instanceof Main2Activity)) {
            screen.onBackPressed();
            screen = next(screen, null);
        }
        // Swiping right on the main screen opens lyrics search; swiping right there returns to the
        // main screen, and swiping left from it opens the player.
        Activity lyrics = next(swipe(screen, 1, 0), "lyrics-search");
        Activity player = next(swipe(next(swipe(lyrics, 1, 0), null), -1, 0), "music-player");
        // Back from the player returns to the main screen, where swiping up opens history.
        player.onBackPressed();
        // Main-screen starts along the walk: the first open, after the details, after lyrics,
        // after the player, and after history below make five.
        Activity history = next(swipe(next(player, null), 0, -1), "history");
        // The fifth start of the main screen asks for a rating.
        next(next(swipe(history, 0, 1), null), "rate-the-app");
    }

    /** Opens the screen that the activity started last; saves it unless name is null. */
    private Activity next(Activity from, String name) throws Exception {
        // Some screens leave after a short delay (the music player after its ad closes).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity consumes the intent, so each started screen is opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        // As on a device: the screen left behind pauses, and is gone once it has finished.
        ActivityController<? extends Activity> left = running.get(from);
        // from must have been opened through show, since only show fills running.
        left.pause();
        Activity opened = show(intent, name);
        left.stop();
        // Screens that called finish are destroyed and forgotten; the others stay paused and
        // stopped in running.
        if (from.isFinishing()) {
            left.destroy();
            running.remove(from);
        }
        return opened;
    }

    private Activity show(Intent intent, String name) throws Exception {
        // show needs an intent with an explicit component, because the class is read from it.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, with this intent as
        // the one it receives.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        running.put(activity, controller);
        if (name != null)
            save(activity, name);
        return activity;
    }

    /** A fast swipe over the upper part of the screen (the main screen's banner), towards (dx, dy). */
    private Activity swipe(Activity activity, int dx, int dy) {
        idle();
        View decor = activity.getWindow().getDecorView();
        // The swipe starts at the horizontal centre, a quarter of the way down, and travels a
        // third of the width. On the 360dp xhdpi window (720 px wide) that is 240 px.
        float x = decor.getWidth() / 2f, y = decor.getHeight() * 0.25f, length = decor.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 10 ms apart and the up at 50 ms make a short, fast gesture.
        for (int step = 1; step <= 4; step++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * length * step / 4, y + dy * length * step / 4, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx * length, y + dy * length, 0));
        return activity;
    }

    private void save(Activity activity, String name) throws Exception {
        // Drains pending layout and animation work so the capture shows the settled screen.
        idle();
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw render real pixels into this window-sized bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // E.g. the third save, named tutorial-2, writes 03-tutorial-2.png after 01-splash and
        // 02-tutorial-1.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + activity.getClass().getSimpleName() + ")");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
