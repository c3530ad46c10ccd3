/*
 * Gives each social test its own copy of the packaged database.json and points the app's database
 * code at it through a system property. It then resets the static state that earlier tests in the
 * same JVM may have left. Subclasses read the file back with stored after the code under test has
 * written to it.
 */
package syrorio.lyricsfinder.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import syrorio.lyricsfinder.utils.Paging;
import syrorio.lyricsfinder.utils.PlayerState;

/** Each test starts from a copy of database.json: three rated songs, reviews by three users. */
public abstract class SocialTestBase {
    /**
     * TemporaryFolder deletes the copy after each test, so one test's writes never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File database;

    @Before
    public void seedDatabase() throws Exception {
        database = folder.newFile("database.json");
        try (InputStream in = SocialTestBase.class.getResourceAsStream("database.json")) {
            Files.copy(in, database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Set per test, so the database code writes into this test's copy and stored reads the
        // same file.
        System.setProperty("lyricsfinder.database", database.getPath());
        // Statics outlive a single test, so the paging offset and the current song fields start
        // cleared every time.
        Paging.pageOffset = 0;
        // The host's part: Android creates the manifest's providers at start, Robolectric on request.
        Robolectric.setupContentProvider(PicassoProvider.class, "syrorio.lyricsfinder.com.squareup.picasso");
        PlayerState.currentSong = PlayerState.currentTrack = null;
        PlayerState.currentTrackId = PlayerState.trackId = null;
        PlayerState.openedFromComments = false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at a slash path of the database file, or null. */
    protected Object stored(String path) throws Exception {
        // Re-reads the whole file on every call, so the result reflects writes made after the test
        // began.
        Object node = new JSONObject(new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8));
        // A missing key, or a step into a non-object, yields null, and null then stays null to the
        // end of the path; e.g. proba/x/revCounter gives null when x is absent.
        for (String part : path.split("/"))
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        return node;
    }
}
