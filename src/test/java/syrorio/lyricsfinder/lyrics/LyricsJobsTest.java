/*
 * Runs the app's lyrics screens end to end under Robolectric, as a user would. Each test starts a
 * local lyrics-sites server from a temporary catalogue, launches an activity with the intent a
 * user or another screen would send, and waits for the background page loads to fill its list. It
 * then taps, swipes and types, and checks the dialogs, started intents and saved files that
 * result. A process-wide uncaught-exception handler collects errors from every thread into
 * crashes, so tests can also assert that nothing would have crashed the app. All waiting goes
 * through await and idle, which sleep in real time so worker threads can progress while the paused
 * main looper is advanced in 20 ms steps.
 */
package syrorio.lyricsfinder.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import lyricsites.LyricsSitesServer;
import syrorio.lyricsfinder.DownlaodActivity;
import syrorio.lyricsfinder.HistoryActivity;
import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;

/** The lyrics jobs, run as a user would against the lyrics-sites stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LyricsJobsTest {
    /**
     * Entries are separated by a blank line. A header holds artist, title and, for the first two,
     * a link and languages, and each following line holds a time in seconds and a lyric line. The
     * tests expect 1.5 to come back as [00:01.50] and 5.2 as [00:05.20]. The third header has only
     * artist and title. "Route 66" puts a number inside a lyric.
     */
    private static final String CATALOGUE = "Nora Vale | Paper Lanterns | https://youtu.be/paper | English, Spanish\n"
            + "1.5 | Paper lanterns on the river\n5.2 | Carry wishes through the night\n\n"
            + "Nora Vale | Harbor Lanterns | https://youtu.be/harbor | English\n2 | Harbor lights are calling\n4 | Route 66\n\n"
            + "Quiet Hours | Lanterns Down\n3 | Put your lanterns down\n";
    /**
     * This is the exact text the dialog shows and the saved .lrc holds: each time becomes
     * [mm:ss.hh], every line but the last keeps a trailing space before its newline, and the last
     * line carries a suffix. The converted download in the shared-link test expects the same lines
     * without that suffix.
     */
    private static final String PAPER_LRC = "[00:01.50] Paper lanterns on the river \n[00:05.20] Carry wishes through the night >> Soly <<";

    private LyricsSitesServer server;
    /**
     * The public Music folder, where .lrc files are expected.
     */
    private File music;
    /**
     * The Download folder under the external-storage root, where text lyrics and subtitle
     * downloads are expected.
     */
    private File downloads;
    /** What would crash the app: exceptions no thread handled. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * The handler in place before the test, kept so tearDown can restore it and later tests stop
     * recording into this instance's list.
     */
    private Thread.UncaughtExceptionHandler handler;

    /**
     * Order matters: the server must run before any activity loads pages, the crash handler must
     * be set before threads start, the folders must exist before saves write into them, and DBFlow
     * must be initialised before the search history is written or read.
     */
    @Before
    public void setUp() throws Exception {
        // The catalogue is written to a temporary file because the server is started from a Path.
        Path catalogue = Files.createTempFile("catalogue", ".txt");
        Files.write(catalogue, CATALOGUE.getBytes(StandardCharsets.UTF_8));
        server = LyricsSitesServer.start(catalogue);
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The device's part: its Music and Download folders.
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        music.mkdirs();
        downloads.mkdirs();
        com.raizlabs.android.dbflow.config.FlowManager.init(
                new com.raizlabs.android.dbflow.config.FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    /**
     * The previous handler is restored first, so exceptions from threads still stopping are not
     * recorded here.
     */
    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.stop();
    }

    /**
     * The test waits until exactly these two rows appear, with the LRC site's row ahead of the
     * text site's row.
     */
    @Test
    public void searchByArtistAndTitleListsLrcResultsFirstThenTextResults() throws Exception {
        LyricsActivity activity = lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        awaitRows(activity, "Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns");
    }

    /**
     * A title-only query of "Lanterns" matches all three catalogue entries, so all six rows must
     * appear: three LRC rows first, then the three plain titles in catalogue order.
     */
    @Test
    public void titleSearchFetchesTheNextPagesOfBothSites() throws Exception {
        awaitRows(lyrics("fromSongsListActivityTitle", "Lanterns"), "Quiet Hours - Lanterns Down [LRC]",
                "Nora Vale - Harbor Lanterns [LRC]", "Nora Vale - Paper Lanterns [LRC]", "Paper Lanterns",
                "Harbor Lanterns", "Lanterns Down");
    }

    /**
     * This launches through ACTION_SEARCH with the query in SearchManager.QUERY, not through the
     * artist and title extras. "Harbor" matches one entry, so each site gives one row.
     */
    @Test
    public void searchBoxIntentSearchesItsQuery() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Harbor");
        awaitRows(Robolectric.buildActivity(LyricsActivity.class, search).setup().get(),
                "Nora Vale - Harbor Lanterns [LRC]", "Harbor Lanterns");
    }

    /**
     * The song list's artist extra must give the same two rows as an explicit artist and title
     * search.
     */
    @Test
    public void songListsArtistExtraIsSearchedFor() throws Exception {
        LyricsActivity activity = lyrics("fromSongsListActivityTitle", "Paper Lanterns", "fromSongsListActivityArtist", "Nora Vale");
        awaitRows(activity, "Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns");
    }

    /**
     * Row 0 is the LRC result. The dialog is recognised by having the lyric text view.
     */
    @Test
    public void lrcResultShowsTimedLinesSavesThemAndCloses() throws Exception {
        LyricsActivity activity = lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        awaitRows(activity, "Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns");
        tap(activity, 0);
        Dialog dialog = awaitDialog(d -> d.findViewById(R.id.song_line_text_view) != null);
        assertEquals(PAPER_LRC, text(dialog, R.id.song_line_text_view));
        dialog.findViewById(R.id.save_lrc_button).performClick();
        // The .lrc is named "artist - title" in Music. The test awaits the file because the write
        // may finish after the click.
        File saved = new File(music, "Nora Vale - Paper Lanterns.lrc");
        await(saved::exists);
        assertEquals(PAPER_LRC, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        dialog.findViewById(R.id.song_line_dismiss_button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Row 1 is the text-site result.
     */
    @Test
    public void textResultShowsLyricsSavesThemAndAsksForARating() throws Exception {
        LyricsActivity activity = lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        awaitRows(activity, "Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns");
        tap(activity, 1);
        Dialog dialog = awaitDialog(d -> d.findViewById(R.id.song_line_text_view) != null);
        assertTrue(text(dialog, R.id.song_line_text_view).contains("Carry wishes through the night"));
        dialog.findViewById(R.id.save_lrc_button).performClick();
        // The text file is named "title - artist", the reverse of the .lrc naming. It is read
        // right away, so the save must be complete when performClick returns.
        File saved = new File(downloads, "Paper Lanterns - Nora Vale.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Paper lanterns on the river"));
        // The rating prompt is matched by its class's simple name. The dismiss click that follows
        // still goes to the lyrics dialog held in dialog.
        awaitDialog(d -> d.getClass().getSimpleName().equals("SweetAlertDialog"));
        dialog.findViewById(R.id.song_line_dismiss_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typingFiltersAndTheTappedFilteredRowOpens() throws Exception {
        LyricsActivity activity = lyrics("fromSongsListActivityTitle", "Lanterns");
        awaitRows(activity, "Quiet Hours - Lanterns Down [LRC]", "Nora Vale - Harbor Lanterns [LRC]",
                "Nora Vale - Paper Lanterns [LRC]", "Paper Lanterns", "Harbor Lanterns", "Lanterns Down");
        SearchView searchView = searchView(activity.getWindow().getDecorView());
        // Passing false filters the shown rows without submitting. Lower-case "harbor" must match
        // "Harbor", so the filter ignores case.
        searchView.setQuery("harbor", false);
        awaitRows(activity, "Nora Vale - Harbor Lanterns [LRC]", "Harbor Lanterns");
        // After filtering, position 1 is the Harbor Lanterns text row. The title and lyric checks
        // confirm that the tap opened the filtered item.
        tap(activity, 1);
        Dialog dialog = awaitDialog(d -> d.findViewById(R.id.song_line_text_view) != null);
        assertEquals("Harbor Lanterns", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertTrue(text(dialog, R.id.song_line_text_view).contains("Harbor lights are calling"));

        // Submitting starts a fresh LyricsActivity with the query as its title extra and finishes
        // this one.
        searchView.setQuery("Lanterns Down", true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lanterns Down", next.getStringExtra("fromSongsListActivityTitle"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTapWarnsAndSwipeRightOpensTheMainScreen() throws Exception {
        LyricsActivity activity = lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        awaitRows(activity, "Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns");
        // Clearing the active network makes the next tap show a "Warning!" dialog instead of
        // loading the page.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, 0);
        assertEquals("Warning!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        // A rightward swipe of 250 px on the lyrics screen opens the main screen.
        swipe(activity.getWindow().getDecorView(), 250, 0);
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsSearchesNewestFirstOpensLyricsAndClears() throws Exception {
        // There are three searches, and the first one is repeated last.
        lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        lyrics("artist", "Quiet Hours", "title", "Lanterns Down");
        lyrics("artist", "Nora Vale", "title", "Paper Lanterns");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.getListView();
        // Only two entries appear, with "Lanterns Down" first. The repeated search is listed once
        // and keeps the place of its first run rather than moving to the top.
        assertEquals(Arrays.asList("Quiet Hours - Lanterns Down", "Nora Vale - Paper Lanterns"), items(list));
        // On the history screen a downward swipe of 300 px opens the main screen.
        swipe(history.getWindow().getDecorView(), 0, 300);
        assertEquals(Main2Activity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // Each long click on entry 0 opens a menu. Item 0 opens lyrics, item 1 searches in the
        // YouTube app, and item 2 clears the history.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Quiet Hours", open.getStringExtra("artist"));
        assertEquals("Lanterns Down", open.getStringExtra("title"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent youTube = shadowOf(history).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youTube.getPackage());
        // The YouTube query joins artist and title with a space.
        assertEquals("Quiet Hours Lanterns Down", youTube.getStringExtra("query"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), reopened.getComponent().getClassName());
        // Building the history screen again from the restarted intent must show no entries, which
        // proves the clear reached storage.
        assertEquals(0, items(Robolectric.buildActivity(HistoryActivity.class, reopened).setup().get().getListView()).size());
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels, which readable needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedLinkListsLanguagesAndTheFinishedDownloadBecomesLrc() throws Exception {
        // A shared plain-text link lists the video's subtitle languages as rows. The action bar
        // title is "artist - title".
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/paper");
        ActivityController<DownlaodActivity> controller = Robolectric.buildActivity(DownlaodActivity.class, share).setup();
        DownlaodActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        awaitRows(list, "English", "Spanish");
        assertTrue(readable(list.getChildAt(0)));
        assertEquals("Nora Vale - Paper Lanterns", activity.getActionBar().getTitle().toString());

        // Returning to the screen looks the link up again; the rows stay as they are.
        controller.pause().resume();
        // This gives the second lookup time to return.
        idle(500);
        assertEquals(Arrays.asList("English", "Spanish"), rows(list));

        tap(list, 0);
        clickOk(ShadowDialog.getLatestDialog());
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last request is the one this tap just enqueued.
        DownloadManager.Request request = downloadManager.getRequest(downloadManager.getRequestCount() - 1);
        idle(300); // pending: no prompt to open the lyrics yet
        // message returns "" for a dialog that is not an AlertDialog, so the comparison works
        // whatever the latest dialog is.
        assertFalse(message(ShadowDialog.getLatestDialog()).equals("Open lyrics in player?"));
        // This finishes the download by hand: it fetches the file and marks the request
        // successful.
        File txt = finish(request);
        File lrc = new File(music, "Nora Vale - Paper Lanterns.lrc");
        // The test waits for both the .lrc to be written in Music and the downloaded text file to
        // be deleted.
        await(() -> lrc.exists() && !txt.exists());
        assertEquals("[00:01.50] Paper lanterns on the river \n[00:05.20] Carry wishes through the night",
                new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8).trim());

        Dialog openInPlayer = awaitDialog(d -> message(d).equals("Open lyrics in player?"));
        clickOk(openInPlayer);
        assertEquals(SongsListActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleOnlySearchesAreListedOnceAndTheHistoryMenuReads() {
        // The same title-only query is searched twice.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(LyricsActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Lanterns Down")).setup();
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.getListView();
        // There is one entry and its artist is empty, so the label starts with " - ".
        assertEquals(Arrays.asList(" - Lanterns Down"), items(list));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // This gives the menu time to show and lay out before its first row is drawn.
        idle(100);
        // The first menu row must show clear light and dark contrast when drawn.
        assertTrue(readable(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0)));
    }

    @Test
    public void timedLinesKeepLyricsWithNumbersAndRowsWhosePageFailsDoNotCrash() throws Exception {
        LyricsActivity activity = lyrics("artist", "Nora Vale", "title", "Harbor Lanterns");
        awaitRows(activity, "Nora Vale - Nora Vale - Harbor Lanterns [LRC]", "Nora Vale - Harbor Lanterns");
        tap(activity, 0);
        Dialog dialog = awaitDialog(d -> d.findViewById(R.id.song_line_text_view) != null);
        // "Route 66" stays intact: the number inside the lyric is not taken as a time.
        assertEquals("[00:02.00] Harbor lights are calling \n[00:04.00] Route 66 >> Soly <<", text(dialog, R.id.song_line_text_view));
        dialog.dismiss();

        // Stopping the server makes every later page load fail.
        server.stop(); // the network drops
        idle(300); // past the double-tap time
        tap(activity, 0);
        idle(300);
        tap(activity, 1);
        idle(500);
        // Neither tap on a failing row may leave an uncaught exception on any thread.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void lyricsWithNumbersConvertAndFailedOrCancelledDownloadsEndTheirPolling() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/harbor");
        DownlaodActivity activity = Robolectric.buildActivity(DownlaodActivity.class, share).setup().get();
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        awaitRows(list, "English");
        // The first confirmed download is request 0. Later downloads are 1 and 2.
        DownloadManager.Request request = download(list, 0);
        File txt = finish(request);
        File lrc = new File(music, "Nora Vale - Harbor Lanterns.lrc");
        await(() -> lrc.exists() && !txt.exists());
        assertEquals("[00:02.00] Harbor lights are calling \n[00:04.00] Route 66",
                new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8).trim());
        awaitDialog(d -> message(d).equals("Open lyrics in player?"));

        // Cancelled from its notification: the download is removed.
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(shadowOf(download(list, 1)).getId());
        // Request 2 is marked failed.
        shadowOf(download(list, 2)).setStatus(DownloadManager.STATUS_FAILED);
        // This waits up to 250 rounds of 20 ms, about 5 s. It only sleeps and does not run the
        // main looper, so the polling threads must end on their own.
        for (int i = 0; i < 250 && polling(); i++) {
            Thread.sleep(20);
        }
        assertFalse(polling());
        assertEquals(new ArrayList<>(), crashes);
    }

    /** The host's part: the subtitle file is fetched to the request's destination and the download finishes. */
    private static File finish(DownloadManager.Request request) throws Exception {
        // The system property is scanned greedily, so only the text after its last "downsub.com="
        // is used as the host base. The request's address is then pointed at that base.
        String url = shadowOf(request).getUri().toString().replace("https://downsub.com", System.getProperty("lyricsfinder.hostmap").replaceAll(".*downsub.com=", ""));
        // Files.copy fails if the target already exists, so each request needs a destination that
        // does not yet exist.
        File txt = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, txt.toPath());
        }
        // The app's polling reads this status to see that the download has finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return txt;
    }

    /** Whether a thread of the subtitle screen is polling a download. */
    private static boolean polling() {
        // The scan looks at the stack of every live thread for a frame in a nested or anonymous
        // class of DownlaodActivity. Polling counts only while some thread is inside such code.
        return Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(DownlaodActivity.class.getName() + "$")));
    }

    /** Taps the first subtitle row and confirms: the download it enqueued, by its id (a test's count from 0). */
    private static DownloadManager.Request download(RecyclerView list, long id) {
        // Each call taps row 0 again, so the three downloads in the test all come from the same
        // row.
        idle(300); // past the double-tap time
        tap(list, 0);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Do you want to download"));
        clickOk(ShadowDialog.getLatestDialog());
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) list.getContext().getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is looked up by id, not by count, so the caller chooses which of the
        // enqueued downloads to act on.
        return downloadManager.getRequest(id);
    }

    @Test
    public void linkWithoutSubtitlesSaysNoLyricsFoundAndBackGoesToTheMainScreen() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/unknown");
        DownlaodActivity activity = Robolectric.buildActivity(DownlaodActivity.class, share).setup().get();
        // A link the server does not know gives a "No lyrics found" message instead of language
        // rows.
        awaitDialog(d -> message(d).startsWith("No lyrics found"));
        // Back from this state starts the main screen rather than only finishing.
        activity.onBackPressed();
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The extras come as key and value pairs. An odd count throws ArrayIndexOutOfBoundsException.
     * setup runs create, start and resume, so the search begins before this method returns.
     */
    private static LyricsActivity lyrics(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(LyricsActivity.class, intent).setup().get();
    }

    private static void awaitRows(Activity activity, String... expected) {
        awaitRows((RecyclerView) activity.findViewById(R.id.recycler_view2), expected);
    }

    /**
     * After the rows first match, the test waits 300 ms more and asserts again. Rows that arrive
     * late, such as a further page, then fail the test instead of passing on a brief match.
     */
    private static void awaitRows(RecyclerView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        await(() -> rows(list).equals(want));
        idle(300);
        assertEquals(want, rows(list));
    }

    /**
     * Measuring and laying out at a fixed 1080 by 4000 px makes the RecyclerView bind a child for
     * every row that fits. Only laid-out children are read, and each label is trimmed.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.suggestion_text)).getText().toString().trim());
        }
        return rows;
    }

    /** The search box of the action bar. */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The items are read from the adapter, not from child views, so entries that were never laid
     * out are still included.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void tap(Activity activity, int row) {
        tap((RecyclerView) activity.findViewById(R.id.recycler_view2), row);
    }

    /**
     * The list is laid out first so the child coordinates are valid. The row index is a child
     * index, which matches the adapter position only because the list never scrolls.
     */
    private static void tap(RecyclerView list, int row) {
        rows(list);
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, make a tap. idle then lets the click
        // handler run.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * The swipe starts at (50, 100), moves half the way at 20 ms and ends at the full offset at 40
     * ms. With dx 250 it ends at (300, 100).
     */
    private static void swipe(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50 + dx / 2, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50 + dx, 100 + dy, 0));
    }

    /** Draws the view's window: text that reads shows light and dark pixels in the view's area. */
    private static boolean readable(View view) {
        View root = view.getRootView();
        // The whole window is drawn into the bitmap, so the view's pixels include its background
        // as shown on screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float min = 1, max = 0;
        // The scan covers the view's rectangle, clipped to the bitmap's bounds.
        for (int x = at[0]; x < Math.min(at[0] + view.getWidth(), bitmap.getWidth()); x++) {
            for (int y = at[1]; y < Math.min(at[1] + view.getHeight(), bitmap.getHeight()); y++) {
                float luminance = Color.luminance(bitmap.getPixel(x, y));
                min = Math.min(min, luminance);
                max = Math.max(max, luminance);
            }
        }
        // Luminance runs from 0 to 1. Dark text on white spans about 1 and passes. Text close to
        // its background keeps the range at 0.5 or below and fails, and so does a rectangle
        // outside the bitmap, because min stays 1 and max stays 0.
        return max - min > 0.5f;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String message(Dialog dialog) {
        // String.valueOf turns a missing message into "null", so startsWith and equals checks
        // never throw.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "";
    }

    /**
     * The latest dialog must be showing and must pass the predicate. The latest dialog is read
     * again when the method returns.
     */
    private static Dialog awaitDialog(java.util.function.Predicate<Dialog> kind) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && kind.test(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper while the page loads run on their threads, until the condition holds. */
    private static void await(Supplier<Boolean> condition) {
        // This allows up to 250 rounds of idle(20), about 5 s of real time, and checks the
        // condition before each round.
        for (int i = 0; i < 250 && !condition.get(); i++) {
            idle(20);
        }
        // The condition is checked once more, so a loop that ran out fails with "timed out".
        assertTrue("timed out", condition.get());
    }

    private static void idle(long millis) {
        // Time is taken in 20 ms rounds, so idle(50) runs three rounds and idle(0) runs none.
        for (long waited = 0; waited < millis; waited += 20) {
            try {
                // Real sleep lets background threads make progress, since the paused main looper
                // alone would not wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
            // This advances the main looper's clock by 20 ms and runs the tasks that have come
            // due, including results posted from the worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
