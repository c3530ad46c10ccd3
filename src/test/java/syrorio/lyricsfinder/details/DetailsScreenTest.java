/*
 * Drives EasyTabTextExample2Activity and its tab fragments under Robolectric, against two local
 * servers started from temporary catalogue files and a JSON database file named by a system
 * property. setUp resets PlayerState's static fields and fills them as the comments screen would
 * for one song. Each test builds the screen, waits in showTabs until two albums and two songs have
 * loaded, then acts through clicks or touch events. Results are read from the next started intent,
 * the latest dialog, toasts, logs and files on the shadow storage. Loads run on other threads, so
 * await and idle sleep in real time and then run the looper, while idleFor moves the looper's fake
 * clock to fire delayed steps.
 */
package syrorio.lyricsfinder.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import lyricsites.LyricsSitesServer;
import metadata.MetadataServer;
import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SolyApplication;
import syrorio.lyricsfinder.comments.CommentsActivity;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.utils.PlayerState;

/**
 * The song details screen, run as a user would over a metadata catalogue, a lyrics
 * catalogue and a database that the test made.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {
    /**
     * A catalogue of three albums and three tracks. Two of each belong to the artist the tests
     * use; the third album and track belong to another artist and must stay off the artist tab.
     * Popularities 90 and 40 set the order of the top tracks, alb-2 has no release date, and only
     * trk-paper has a video id, which every YouTube assertion expects.
     */
    private static final String METADATA = "{\"albums\": ["
            + "{\"id\": \"alb-1\", \"artist_id\": \"art-nora\", \"name\": \"First Light\", \"release_date\": \"2001-02-03\"},"
            + "{\"id\": \"alb-2\", \"artist_id\": \"art-nora\", \"name\": \"Second Wind\"},"
            + "{\"id\": \"alb-x\", \"artist_id\": \"art-other\", \"name\": \"Elsewhere\"}],"
            + "\"tracks\": ["
            + "{\"id\": \"trk-blue\", \"artist_id\": \"art-nora\", \"album_id\": \"alb-2\", \"name\": \"Blue Hour\", \"type\": \"single\", \"popularity\": 40,"
            + " \"preview_url\": \"http://localhost/blue.mp3\"},"
            + "{\"id\": \"trk-paper\", \"artist_id\": \"art-nora\", \"album_id\": \"alb-1\", \"name\": \"Paper Lanterns\", \"type\": \"track\","
            + " \"popularity\": 90, \"preview_url\": \"http://localhost/paper.mp3\", \"video_id\": \"vidPaper\"},"
            + "{\"id\": \"trk-far\", \"artist_id\": \"art-other\", \"album_id\": \"alb-x\", \"name\": \"Far Away\", \"popularity\": 99}]}";
    /**
     * Lyrics entries are separated by blank lines, each an "artist | title" header followed by
     * "seconds | text" lines; 1.5 and 5.2 come back as [00:01.50] and [00:05.20]. The three titles
     * that contain "Lanterns" feed the title-only search test, and the title with a slash feeds
     * the failed-save test.
     */
    private static final String LYRICS = "Nora Vale | Paper Lanterns\n1.5 | Paper lanterns on the river\n5.2 | Carry wishes through the night\n\n"
            + "Nora Vale | Lanterns Again\n2 | Again\n\nNora Vale | Lanterns Once More\n3 | Once more\n\nNora Vale | AC/DC Covers\n1 | Loud\n";

    private MetadataServer metadata;
    private LyricsSitesServer lyrics;
    /**
     * A temporary database file; the review test overwrites it before building the screen.
     */
    private Path database;

    @Before
    public void setUp() throws Exception {
        Path catalogue = Files.createTempFile("metadata", ".json");
        Files.write(catalogue, METADATA.getBytes(StandardCharsets.UTF_8));
        metadata = MetadataServer.start(catalogue.toFile());
        Path lyricsCatalogue = Files.createTempFile("lyrics", ".txt");
        Files.write(lyricsCatalogue, LYRICS.getBytes(StandardCharsets.UTF_8));
        lyrics = LyricsSitesServer.start(lyricsCatalogue);
        // The database starts as an empty JSON object, so no review exists unless a test writes
        // one.
        database = Files.createTempFile("database", ".json");
        Files.write(database, "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("lyricsfinder.database", database.toString());
        // The device's part: it starts the app's image loader, plays the previews, has Music and Download folders.
        Robolectric.setupContentProvider(PicassoProvider.class, "syrorio.lyricsfinder.com.squareup.picasso");
        // A 30 s preview that is ready at once; the artist-tab test replaces this with a 5 s
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The lyrics tests save LRC files into the public Music folder and text files into the
        // Download folder under external storage, so both folders must exist; the failed-save test
        // deletes the Download folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).mkdirs();
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // PlayerState's fields are static and outlive a single test, so the lists and flags are
        // cleared before the current song is set again.
        PlayerState.albums.clear();
        PlayerState.thumbnails.clear();
        PlayerState.songs.clear();
        PlayerState.videoId = null;
        PlayerState.loadFailed = false;
        PlayerState.detailsOpen = false;
        // What CommentsActivity.openDetails sets for the song it opens.
        PlayerState.currentSong = PlayerState.currentTrack = new DResponse("Paper Lanterns", "http://localhost/paper.mp3", "Nora Vale", null, "art-nora");
        PlayerState.currentTrackId = PlayerState.trackId = "trk-paper";
        PlayerState.songTitle = "Paper Lanterns";
        PlayerState.songArtist = "Nora Vale";
        // With this flag set, back from the details screen leads to the comments screen; the
        // main-screen test clears it.
        PlayerState.openedFromComments = true;
    }

    @After
    public void tearDown() {
        // Tests that switch analytics on may end before switching it off, so it is reset here.
        SolyApplication.analyticsEnabled = false;
        metadata.stop();
        lyrics.stop();
    }

    @Test
    public void detailsScreenOpenedFromCommentsShowsTheSongAndLeadsToYouTubeLyricsAndBack() {
        // The song and the flag are cleared, so whatever the details screen shows must come from
        // the comments card tapped below.
        PlayerState.currentSong = PlayerState.currentTrack = null;
        PlayerState.openedFromComments = false;
        CommentsResponse card = new CommentsResponse();
        card.setKey("trk-paper");
        card.setSongMetadata(new DResponse("Paper Lanterns", "http://localhost/paper.mp3", "Nora Vale", null, "art-nora"));
        card.setComments(new ArrayList<>());
        PlayerState.commentGroups = new ArrayList<>(List.of(card));
        Activity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        comments.findViewById(R.id.comment_card_title_button).performClick();
        // idleFor runs the posts due in the next 800 ms of looper time before the started intent
        // is taken.
        idleFor(800);
        // The details screen is built from the very intent the comments screen started, so it gets
        // only what that tap passed on.
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class, nextStarted(comments)).setup().get();
        assertEquals("Paper Lanterns\nNora Vale", text(activity, R.id.toolbar_song_title));
        ViewPager pager = showTabs(activity);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Item 1 is the song tab; the tests use 0 for the artist tab and 2 for the lyrics tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.easytabs).getVisibility());

        activity.findViewById(R.id.play).performClick();
        idle(100);
        // The YouTube app link is built from the catalogue's video id for trk-paper.
        assertEquals("vnd.youtube:vidPaper", nextStarted(activity).getDataString());

        activity.findViewById(R.id.lyricsButton).performClick();
        Intent lyricsIntent = nextStarted(activity);
        assertEquals(LyricsActivity.class.getName(), lyricsIntent.getComponent().getClassName());
        assertEquals("Paper Lanterns", lyricsIntent.getStringExtra("fromSongsListActivityTitle"));
        assertEquals("Nora Vale", lyricsIntent.getStringExtra("fromSongsListActivityArtist"));

        // Opened from comments, back starts the comments screen and finishes this one.
        activity.onBackPressed();
        idle(100);
        assertEquals(CommentsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterAYouTubeTapWithNoAdReadyGoesBackWhenTheNextAdCloses() {
        // No ad at the start (ads off); with ads on, the song tab's YouTube tap asks for the next one.
        SolyApplication.analyticsEnabled = true;
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        SolyApplication.analyticsEnabled = false;
        activity.findViewById(R.id.details_youtube).performClick();
        idle(100);
        assertEquals("vnd.youtube:vidPaper", nextStarted(activity).getDataString());
        // Back after that tap must still reach the comments screen within 100 ms.
        activity.onBackPressed();
        idle(100);
        assertEquals(CommentsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void missingSongDataShowsTheErrorDialogAndUnloadedDetailsTheErrorLayout() {
        PlayerState.currentTrack = null;
        EasyTabTextExample2Activity missing = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        // With null, showTabs only waits for the loads and the delayed steps. The error dialog
        // appears because currentTrack was cleared while currentSong stays set.
        showTabs(null);
        assertEquals("Something went wrong!", text(ShadowDialog.getLatestDialog(), android.R.id.title));
        // the song tab's buttons with no track: nothing to share, the rest still work
        for (int id : new int[] {R.id.details_share, R.id.details_youtube, R.id.details_spotify})
            missing.findViewById(id).performClick();
        // getNextStartedActivity returns the oldest start not yet read, so Spotify's link coming
        // first shows that neither share nor YouTube started anything on click. The link uses the
        // track id that setUp put in PlayerState.
        assertEquals("spotify:track:trk-paper", nextStarted(missing).getDataString());

        // With the metadata server stopped, the load fails. The test waits for the failure flag,
        // then lets 2.8 s of looper time pass for the screen to swap in the error layout, which
        // also clears the flag.
        metadata.stop();
        EasyTabTextExample2Activity failed = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        await(() -> PlayerState.loadFailed);
        idleFor(2800);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.viewpager).getVisibility());
        assertFalse(PlayerState.loadFailed);
    }

    @Test
    public void artistTabShowsTopTracksAndAlbumsAndTheTappedTracksSheet() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created hands its shadow to this list, so all of them can be checked
        // as released at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a slow network: a preview takes 5 s to get ready
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 5000));
        ActivityController<EasyTabTextExample2Activity> screen = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup();
        EasyTabTextExample2Activity activity = screen.get();
        // uptimeMillis is the looper's fake clock, so the check below measures the looper time the
        // screen let pass, not real time.
        long start = SystemClock.uptimeMillis();
        showTabs(activity).setCurrentItem(0);
        RecyclerView tracks = activity.findViewById(R.id.thumbnailListView);
        RecyclerView albums = activity.findViewById(R.id.listView);
        // The top tracks are the artist's own, highest popularity first; the other artist's track
        // is absent.
        assertEquals(List.of("Paper Lanterns", "Blue Hour"), rows(tracks, R.id.title));
        assertEquals(List.of("First Light", "Second Wind"), rows(albums, R.id.title));

        tracks.getChildAt(0).performClick();
        // neither the song tab nor the tap waited for a preview
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        idle(100);
        // The sheet for the tapped track shows the track's type, and its album's name and release
        // date.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Paper Lanterns", text(sheet, R.id.title));
        assertEquals("Song type: track", text(sheet, R.id.release_type));
        assertEquals("Release date: 2001-02-03", text(sheet, R.id.release_date));
        assertEquals("Album: First Light", text(sheet, R.id.release_date_text));
        // 5 s of looper time lets the preview's preparation delay run out before play is pressed;
        // the second press pauses again.
        idleFor(5000);
        sheet.findViewById(R.id.btn_player_play_pause).performClick();
        assertEquals("Pause", text(sheet, R.id.btn_player_play_pause));
        sheet.findViewById(R.id.btn_player_play_pause).performClick();

        sheet.dismiss();
        // Tapping the second album reloads the track list with that album's single track off the
        // main thread, hence the await.
        albums.getChildAt(1).performClick();
        await(() -> rows(tracks, R.id.title).equals(List.of("Blue Hour")));
        tracks.getChildAt(0).performClick();
        idle(100);
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("Blue Hour", text(sheet, R.id.title));
        assertEquals("Album: Second Wind", text(sheet, R.id.release_date_text));
        idleFor(5000);
        // This sheet is dismissed while its preview is playing.
        sheet.findViewById(R.id.btn_player_play_pause).performClick();
        sheet.dismiss();
        idleFor(0);
        // the sheets' players, paused and playing, are released as they close; the song tab's with the screen
        screen.pause().stop().destroy();
        // One player for the song tab and one for each sheet.
        assertEquals(3, players.size());
        assertTrue(players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void songTabPlaysThePreviewSharesOpensYouTubeAndSpotifyAndAsksForAReview() {
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        assertEquals("Paper Lanterns", text(activity, R.id.details_title));
        assertEquals("Nora Vale", text(activity, R.id.details_artist));

        // Tapping the cover toggles the play button between the pause and play icons.
        activity.findViewById(R.id.details_image).performClick();
        assertEquals(R.drawable.play_icon_big_pause, shadowOf(((ImageView) activity.findViewById(R.id.details_play)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.details_image).performClick();
        assertEquals(R.drawable.play_icon, shadowOf(((ImageView) activity.findViewById(R.id.details_play)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.details_share).performClick();
        // Share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND with "artist -
        // title" in its text.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Nora Vale - Paper Lanterns"));
        activity.findViewById(R.id.details_youtube).performClick();
        idle(100);
        assertEquals("vnd.youtube:vidPaper", nextStarted(activity).getDataString());
        activity.findViewById(R.id.details_spotify).performClick();
        assertEquals("spotify:track:trk-paper", nextStarted(activity).getDataString());
        // One song_action analytics log each for share, YouTube and Spotify.
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("song_action")).count());

        // A second of looper time later, the review dialog with its pager is showing.
        idleFor(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager) != null);
    }

    /**
     * A 360×640 dp screen at xhdpi with native graphics, so the layout is really measured.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void songTabShowsItsThreeButtonsWholeOnTheStartScreenSize() {
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        // the start command's screen: the cover gives up height so the buttons show
        for (int id : new int[] {R.id.details_share, R.id.details_youtube, R.id.details_spotify}) {
            View button = activity.findViewById(id);
            Rect shown = new Rect();
            // getGlobalVisibleRect is true when any part shows; the matching height shows that no
            // part of the button is cut off at the top or bottom.
            assertTrue(button.getGlobalVisibleRect(shown));
            assertEquals(button.getHeight(), shown.height());
        }
    }

    @Test
    public void lyricsTabListsLrcAndTextResultsAndSavesThem() throws Exception {
        // Writing lyrics needs the storage permission; the permission test leaves it out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity).setCurrentItem(2);
        RecyclerView results = activity.findViewById(R.id.lyrics_recycler);
        // The song yields one LRC result and one text result; the rows are read after the manual
        // layout done in rows.
        await(() -> rows(results, R.id.suggestion_text).size() == 2);
        assertEquals(List.of("Nora Vale - Nora Vale - Paper Lanterns [LRC]", "Nora Vale - Paper Lanterns"), rows(results, R.id.suggestion_text));

        // Row 0 opens the LRC text, and Save writes it to Music as "artist - title.lrc".
        tap(results, 0);
        Dialog lrc = awaitDialog("[00:01.50]");
        lrc.findViewById(R.id.save).performClick();
        idle(100);
        File lrcFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Nora Vale - Paper Lanterns.lrc");
        // The whole file is compared, so the spacing, the time format and the trailing tag must
        // all match exactly.
        assertEquals("[00:01.50] Paper lanterns on the river \n[00:05.20] Carry wishes through the night >> Soly <<",
                new String(Files.readAllBytes(lrcFile.toPath()), StandardCharsets.UTF_8));
        lrc.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(lrc.isShowing());

        tap(results, 1);
        Dialog text = awaitDialog("Carry wishes");
        text.findViewById(R.id.save).performClick();
        idle(100);
        File txtFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, "Nora Vale - Paper Lanterns.txt");
        assertTrue(new String(Files.readAllBytes(txtFile.toPath()), StandardCharsets.UTF_8).contains("Paper lanterns on the river"));
        // Saving the text opens a follow-up dialog with this title.
        assertEquals("Let's sing along! \uD83C\uDFB6", text(ShadowDialog.getLatestDialog(), android.R.id.title));

        // The banner in the lyrics tab logs an analytics event and opens the store page.
        activity.findViewById(R.id.frag2_ad).performClick();
        idleFor(300);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("details_act_ad")));
        assertEquals("market://details?id=soly.lyricsgenerator", nextStarted(activity).getDataString());
    }

    @Test
    public void failedSavesTellTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerState.currentSong = new DResponse("AC/DC Covers", null, "Nora Vale", null, "art-nora");
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity).setCurrentItem(2);
        RecyclerView results = activity.findViewById(R.id.lyrics_recycler);
        await(() -> rows(results, R.id.suggestion_text).size() == 2);
        tap(results, 0);
        Dialog lrc = awaitDialog("[00:01.00]");
        // The LRC file name holds a slash; the first LRC save waits for the ad, the next has none.
        // The text is saved with no Download folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).delete());
        SolyApplication.analyticsEnabled = true;
        // ShadowToast.reset before each round means the toast checked is that round's own; both
        // rounds must end in the failure toast.
        for (int save = 0; save < 2; save++) {
            ShadowToast.reset();
            lrc.findViewById(R.id.save).performClick();
            idle(100);
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not save: "));
        }
        lrc.findViewById(R.id.dialog_cancel).performClick();
        tap(results, 1);
        awaitDialog("Loud").findViewById(R.id.save).performClick();
        idle(100);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not save: "));
    }

    @Test
    public void lyricsEntriesTappedWithTheSiteDownOrOfflineNeitherCrashNorStackWarnings() {
        List<Throwable> crashes = new ArrayList<>();
        // The host's handler is kept and put back in finally, so later tests handle crashes as
        // before.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // as on a device, an error that nothing handles ends the app
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
            showTabs(activity).setCurrentItem(2);
            RecyclerView results = activity.findViewById(R.id.lyrics_recycler);
            await(() -> rows(results, R.id.suggestion_text).size() == 2);
            // Stopping the lyrics server after the results are listed makes both entries' loads
            // fail.
            lyrics.stop();
            tap(results, 0);
            tap(results, 1);
            // Waits until each tap has ended in either a crash or a "Show" log from
            // DetailsFragment2, so an empty crash list means both failures were handled.
            await(() -> crashes.size() + ShadowLog.getLogsForTag("DetailsFragment2").stream().filter(log -> log.msg.startsWith("Show")).count() >= 2);
            assertEquals(List.of(), crashes);

            // With no active network, a tap must add exactly one dialog at once, titled Warning!,
            // rather than none or several.
            shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int shown = ShadowDialog.getShownDialogs().size();
            tap(results, 0);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("Warning!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void artistTabIsBuiltBeforeTheScreenIsMarkedOpen() {
        // e.g. a fragment manager bringing back the tab before the screen marks itself open
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnapCarouselFragment fragment = new SnapCarouselFragment();
        // The fragment is attached to a plain activity, not the details screen, and onCreateView
        // is then called by hand.
        activity.getSupportFragmentManager().attach(fragment);
        // were the tab to wait for the mark, it is set after 3 s and the time below fails
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                PlayerState.detailsOpen = true;
            }
        }, 3000);
        long start = System.currentTimeMillis();
        View carousel = fragment.onCreateView(activity.getLayoutInflater(), null, null);
        // The timer is cancelled so that the flag is not set later, during another test.
        timer.cancel();
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertTrue(carousel.findViewById(R.id.thumbnailListView) instanceof RecyclerView);
    }

    @Test
    public void reviewDialogStaysAwayOnceTheSignedInUserReviewedTheSong() throws Exception {
        // The stored review sits under proba, then the track id, then the signed-in user's uid,
        // which is a name-based UUID of the user name. With it in place, no review dialog shows
        // after a second.
        FirebaseAuth.getInstance().signIn("Ada", "password");
        String uid = UUID.nameUUIDFromBytes("Ada".getBytes(StandardCharsets.UTF_8)).toString();
        Files.write(database, ("{\"proba\": {\"trk-paper\": {\"" + uid + "\": {\"harts\": 4, \"reviewText\": \"Warm.\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        idleFor(1000);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lrcSearchByTitleAloneFetchesTheNextPagesUntilOneRepeats() {
        // The details screen always knows the artist; a song without one is searched by title, page by page.
        PlayerState.currentSong = PlayerState.currentTrack = new DResponse("Lanterns", "http://localhost/paper.mp3", null, null, "art-nora");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DetailsFragment2 fragment = new DetailsFragment2();
        activity.getSupportFragmentManager().attach(fragment);
        // The fragment's view is put on screen directly, with no details screen around it.
        activity.setContentView(fragment.onCreateView(activity.getLayoutInflater(), null, null));
        RecyclerView results = activity.findViewById(R.id.lyrics_recycler);
        // Six rows arrive. The extra idle lets any further page settle before the first three
        // rows, the LRC hits, are compared with the artist prefix removed.
        await(() -> rows(results, R.id.suggestion_text).size() == 6);
        idle(300);
        assertEquals(List.of("Lanterns Once More [LRC]", "Lanterns Again [LRC]", "Paper Lanterns [LRC]"),
                rows(results, R.id.suggestion_text).subList(0, 3).stream().map(row -> row.replace("Nora Vale - ", "")).collect(Collectors.toList()));
    }

    @Test
    public void backFromDetailsNotOpenedFromCommentsGoesToTheMainScreen() {
        PlayerState.openedFromComments = false;
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        activity.onBackPressed();
        idle(100);
        // Not opened from comments, back starts the main screen and finishes this one.
        assertEquals(Main2Activity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playFallsBackToASearchOrTheWebAndSpotifyToTheWeb() {
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity);
        // With no video id, play falls back to a search in the YouTube app for "artist title".
        PlayerState.videoId = null;
        activity.findViewById(R.id.play).performClick();
        idle(100);
        Intent search = nextStarted(activity);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("Nora Vale Paper Lanterns", search.getStringExtra("query"));

        // No YouTube or Spotify app installed: only the browser opens their links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        for (String url : List.of("https://www.youtube.com/watch?v=vidPaper", "https://open.spotify.com/track/trk-paper"))
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        PlayerState.videoId = "vidPaper";
        activity.findViewById(R.id.play).performClick();
        idle(100);
        assertEquals("https://www.youtube.com/watch?v=vidPaper", nextStarted(activity).getDataString());
        activity.findViewById(R.id.details_spotify).performClick();
        assertEquals("https://open.spotify.com/track/trk-paper", nextStarted(activity).getDataString());
    }

    @Test
    public void savingLyricsWithoutTheStoragePermissionWritesNothing() {
        EasyTabTextExample2Activity activity = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        showTabs(activity).setCurrentItem(2);
        RecyclerView results = activity.findViewById(R.id.lyrics_recycler);
        await(() -> rows(results, R.id.suggestion_text).size() == 2);
        for (int row = 0; row < 2; row++) {
            tap(results, row);
            Dialog dialog = awaitDialog(row == 0 ? "[00:01.50]" : "Carry wishes");
            dialog.findViewById(R.id.save).performClick();
            idle(100);
            // Without the permission, each save shows this toast and no file appears.
            assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.dialog_cancel).performClick();
        }
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Nora Vale - Paper Lanterns.lrc").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, "Nora Vale - Paper Lanterns.txt").exists());
    }

    /**
     * The 60 s timeout ends the test if the looper never empties.
     */
    @Test(timeout = 60000)
    public void detailsAndLyricsScreensLeftOpenLetTheLooperIdle() {
        EasyTabTextExample2Activity details = Robolectric.buildActivity(EasyTabTextExample2Activity.class).setup().get();
        assertIdles();
        details.findViewById(R.id.lyricsButton).performClick();
        Robolectric.buildActivity(LyricsActivity.class, nextStarted(details)).setup();
        assertIdles();
    }

    /** Leaves the open screen for 6 s of the host's clock, 100 ms at a time: that returns at once, and nothing is then due within 100 ms. */
    private static void assertIdles() {
        long start = System.currentTimeMillis();
        // 60 steps of 100 ms make 6 s of looper time and must take under 15 s of real time.
        for (int i = 0; i < 60; i++) {
            idleFor(100);
        }
        assertTrue(System.currentTimeMillis() - start < 15000);
        // A next task time of zero means nothing is queued. Otherwise the next task must be more
        // than 100 ms away, so nothing reschedules itself at a faster rate.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        assertTrue(next == 0 || next > SystemClock.uptimeMillis() + 100);
    }

    private static ViewPager showTabs(Activity activity) {
        // The catalogue gives the artist two albums and two tracks. Once both lists are full, 2.8
        // s of looper time lets the screen move from loading to its tabs.
        await(() -> PlayerState.albums.size() == 2 && PlayerState.songs.size() == 2);
        idleFor(2800);
        // The missing-data test passes null because it needs only the wait.
        return activity == null ? null : activity.findViewById(R.id.viewpager);
    }

    private static Intent nextStarted(Activity activity) {
        // Pops the oldest start not yet read; returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // No window lays the list out here, so it is measured and laid out at 1080×4000 px by hand
        // to create its child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().trim());
        }
        return rows;
    }

    private static void tap(RecyclerView list, int row) {
        // A down and an up, 50 ms apart at the row's centre, go through the list's own touch
        // handling as a finger would, unlike performClick.
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Dialog awaitDialog(String textPart) {
        // Matches only a showing dialog whose lyrics text contains textPart, so an older dialog
        // still on screen is not taken.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textLyrics) != null
                && text(ShadowDialog.getLatestDialog(), R.id.textLyrics).contains(textPart));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper, without moving its clock, while the loads run on their threads. */
    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds of 25 ms, at least 5 s of real time, before failing with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle(long millis) {
        try {
            // The real sleep lets other threads work. idle then runs only what is due at the
            // unchanged looper time, so delayed posts stay queued.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the looper's clock forward and runs whatever falls due, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
