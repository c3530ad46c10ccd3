/*
 * Searches the web for song lyrics, lists the hits in a filterable RecyclerView and opens a chosen
 * hit in a full-screen dialog. Search terms come from the launching intent's extras or from an
 * ACTION_SEARCH intent, are stored by recordSearch, and then drive searchByArtist and
 * searchSubtitles. Both fetch HTML with Jsoup on an RxJava io thread and add NamedItem rows to the
 * shared songs list on the main thread. Subtitle hits get a " [LRC]" title suffix and open through
 * showLyrics, which rebuilds timed text into [mm:ss.xx] lines; other hits open as plain text
 * through loadLyricsDialog. When an interstitial ad is loaded, a tap shows it first, and
 * resumeAfterAd opens the row once the ad closes, using selectedPosition and openAfterAd.
 */
package syrorio.lyricsfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import syrorio.lyricsfinder.model.NamedItem;
import syrorio.lyricsfinder.adapters.FilterableTextAdapter;
import syrorio.lyricsfinder.database.HistoryItem;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

import io.github.tonnyl.spark.Spark;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LyricsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Tag for the Log.d calls in the Rx error callbacks, which are the only place network and
     * parsing failures are reported.
     */
    private static final String logTag = LyricsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private FilterableTextAdapter songAdapter;
    /**
     * Backing list of songAdapter. Both search callbacks add to it and taps index into it, and all
     * of these run on the main thread because every subscriber uses observeOn(mainThread).
     */
    private ArrayList<NamedItem> songs;

    private SearchView searchView;

    /**
     * Current search terms. Either may be null; the searches, the history entry and the search
     * hint each skip or blank out a null part.
     */
    String songTitle;
    String artistName;
    /**
     * When non-null, searchByArtist searches for this text, URL-encoded and on page 1, instead of
     * the raw artist and title.
     */
    private String searchQuery;

    private Context context;

    /**
     * Picks which of the two static handlers gets resumeAfterAd's empty message when no tapped row
     * is waiting. Any exception from sending is caught there.
     */
    boolean usePrimaryHandler;
    static Handler resultHandler;
    static Handler fallbackHandler;

    /**
     * Stays null below KitKat, so onPause and onResume check it before stopping or starting the
     * animation.
     */
    private Spark sparkAnimation;

    /**
     * Page number sent as "cp" by searchSubtitles. It grows by one on each recursive page request
     * and is never reset.
     */
    private int searchPage = 1;
    /**
     * Page number sent as "p" by searchByArtist when searchQuery is null. It is capped by
     * maxArtistPages.
     */
    private int artistPage = 1;
    /**
     * Makes searchByArtist's callback take each title from the cell's <b> text instead of its <a>
     * text. handleSearchIntent sets it on every call, whatever the intent's action.
     */
    private boolean fromSearchIntent;

    /**
     * Index into songs, not the adapter position. The two can differ once the adapter is filtered,
     * so the tap handler maps the position through songAdapter.getItem and songs.indexOf.
     */
    private int selectedPosition;

    // Set when a tapped item has to be opened once the interstitial ad is closed.
    private boolean openAfterAd;

    /**
     * artistPage starts at 1 and only grows while it is below this cap, so with 2 searchByArtist
     * fires at most one follow-up request.
     */
    int maxArtistPages = 2;

    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;

    /**
     * Code points above 0xFFFF, which need two UTF-16 chars; codePointToString builds them with
     * Character.toChars.
     */
    private int noteEmojiCode = 0x1F3B6;
    private int smileEmojiCode = 0x1F60A;

    /**
     * Order matters: setupRecyclerView creates songs and songAdapter before any search callback
     * can add rows to them. The searches themselves return at once while songTitle is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        getSupportActionBar().setTitle("Lyrics Search");

        setupSceneTransition();
        setupRecyclerView();

        context = this;

        setupAds();

        // The "artist" and "title" extras are read first. The SongsList keys only fill in
        // whichever of the two is still null.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            artistName = b.getString("artist");
            songTitle = b.getString("title");

            // Any exception from recordSearch or from searchByArtist's declared
            // UnsupportedEncodingException is swallowed, and searchSubtitles still runs
            // afterwards.
            try {
                if (songTitle == null) {
                    songTitle = b.getString("fromSongsListActivityTitle");
                }
                if (artistName == null) {
                    artistName = b.getString("fromSongsListActivityArtist");
                }
                recordSearch();
                searchByArtist();
            } catch (Exception e) {
            }
        }

        // Runs even without extras, in which case it returns because songTitle is null.
        searchSubtitles();

        // Called on every launch. Only an ACTION_SEARCH intent sets a title and starts the
        // searches, so a search intent with extras runs both pairs of searches.
        handleSearchIntent(getIntent());

        View containerView = findViewById(android.R.id.content);

        // A right swipe anywhere on the screen opens Main2Activity with a slide animation and
        // finishes this activity.
        containerView.setOnTouchListener(new SwipeTouchListener(LyricsActivity.this) {
            @Override
            public void onSwipeRight() {
                startActivity(new Intent(LyricsActivity.this, Main2Activity.class));
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
            }
        });

        View lyricsView = findViewById(R.id.recycler_view2);
        // The same swipe is attached to the list, since touches that land on the list are handled
        // by the list rather than by its parent.
        lyricsView.setOnTouchListener(new SwipeTouchListener(LyricsActivity.this) {
            @Override
            public void onSwipeRight() {
                startActivity(new Intent(LyricsActivity.this, Main2Activity.class));
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
            }

        });
    }

    /**
     * The rewarded ad loads at once. The interstitial only loads while
     * SolyApplication.analyticsEnabled is false, and each close reloads it under the same
     * condition, so a later tap can find it loaded.
     */
    private void setupAds() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        interstitialAd = new InterstitialAd(this);

        // SolyApplication.useTestAds picks which unit id the interstitial uses.
        if (SolyApplication.useTestAds) {
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        if (!SolyApplication.analyticsEnabled) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Reloads before resuming so the next tap may find a loaded ad. resumeAfterAd then
            // opens the row that was tapped before the ad.
            @Override
            public void onAdClosed() {
                if (!SolyApplication.analyticsEnabled) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                resumeAfterAd();
            }

        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    /**
     * Starts loading the next rewarded ad as soon as this one opens.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Closing either ad type goes through resumeAfterAd. With no pending row, it sends the handler
     * message instead.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        resumeAfterAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * The detector returns true only on a single tap-up. The intercept listener below therefore
     * acts on taps and leaves scroll gestures to the list.
     */
    private void setupRecyclerView() {
        final GestureDetector gestureDetector = new GestureDetector(LyricsActivity.this,  new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        });

        songs = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view2);

        // The adapter wraps the same songs list, so adding to songs and calling
        // notifyDataSetChanged is how the search callbacks show new rows.
        songAdapter = new FilterableTextAdapter(songs);
        recyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Divider
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        // ItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Specify an adapter
        recyclerView.setAdapter(songAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // A tap counts only when it lands on a child row and the detector reports a
                // tap-up. Down and move events return false and reach the list as usual.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && gestureDetector.onTouchEvent(e)) {
                    // When offline, a tap shows a warning dialog and is not intercepted.
                    if (checkInternetConnection(LyricsActivity.this)) {
                        // Maps the visible position through the filtered adapter back to the row's
                        // index in songs.
                        selectedPosition = songs.indexOf(songAdapter.getItem(recyclerView.getChildPosition(childView)));

                        // With an ad ready, opening is deferred: openAfterAd tells resumeAfterAd
                        // to open selectedPosition after the ad is closed.
                        if (interstitialAd.isLoaded()) {
                            openAfterAd = true;
                            interstitialAd.show();
                        } else {
                            // No ad ready: another one is requested for the next tap, and the row
                            // opens right away.
                            if (!SolyApplication.analyticsEnabled) {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                            try {
                                // Rows marked "[LRC]" came from searchSubtitles and hold a
                                // timed-text page. Other rows came from searchByArtist. Any
                                // exception during opening is swallowed.
                                if (songs.get(selectedPosition).getTitle().contains("[LRC]")) {
                                    showLyrics(songs.get(selectedPosition).getLink());
                                } else {
                                    loadLyricsDialog(songs.get(selectedPosition).getLink(), songs.get(selectedPosition).getTitle(), songs.get(selectedPosition).getArtist());
                                }
                            } catch (Exception e1) {

                            }
                        }

                        // Returning true consumes the tap, so the list does not also handle it.
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Uses the same SolyApplication.useTestAds switch as the interstitial to pick the rewarded
     * unit id.
     */
    final void loadRewardedAd() {
        if (SolyApplication.useTestAds) {
            rewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build());
        } else {
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * The confirm button opens the named app, or its store page if it is missing, through
     * openAppOnStore and then closes the dialog. Cancel only closes it.
     */
    final void showRateDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(LyricsActivity.this, 0);

        dialog.setTitleText("Let's sing along! " + codePointToString(noteEmojiCode));
        dialog.setContentText("Convert txt to lrc file easy with Soly - Song Lyrics Generator. " + codePointToString(smileEmojiCode));
        dialog.setCancelText("Not now");
        dialog.setConfirmText("Yes, of course");
        dialog.showCancelButton(true);

        dialog.setCancelClickListener(SweetAlertDialog::cancel);
        dialog.setConfirmClickListener(sDialog -> {
            openAppOnStore("soly.lyricsgenerator");
            sDialog.cancel();
        });

        dialog.show();
    }

    /**
     * setIntent comes first so later getIntent calls see the new search. The existing songs and
     * both page counters are kept, so new hits are added to the current list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleSearchIntent(intent);
    }

    /**
     * Releases the rewarded ad before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Stops the background animation and pauses the rewarded ad while the screen is not in front.
     * onResume restarts both.
     */
    @Override
    protected void onPause() {
        if (sparkAnimation != null) {
            sparkAnimation.stopAnimation();
        }
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (sparkAnimation != null) {
            sparkAnimation.startAnimation();
        }
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    /**
     * The search item only expands its SearchView, so the click is reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The hint shows the current terms. For example, title "Hello" with a null artist gives "Hello
     * null", which becomes "Hello". With both terms null no hint is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu and this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Set up the SearchView widget.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded SearchView take the full action-bar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // set query hint
        String query = null;

        if (songTitle != null) {
            query = songTitle + " " + artistName;
        } else {
            query = artistName;
        }

        if (query != null) {
            searchView.setQueryHint(query.replace(" null", ""));
        }

        searchView.setSubmitButtonEnabled(true); // shows a submit button in the search bar

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only filters the rows already in the list. No request is made until
                // submit.
                songAdapter.getFilter().filter(newText);
                return false;
            }

            // A submitted query starts a fresh LyricsActivity with the query as its only title
            // extra and finishes this one. The new search therefore begins with an empty list,
            // page counters at 1 and no artist. When offline, only the warning dialog appears.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (checkInternetConnection(LyricsActivity.this)) {
                    songTitle = query;

                    Intent intent = new Intent(LyricsActivity.this, LyricsActivity.class);
                    intent.putExtra("fromSongsListActivityTitle", query);
                    startActivity(intent);

                    finish();
                }

                return false;
            }
        });

        return true;
    }

    /**
     * Returns without a request while songTitle is null. Results are appended to songs, and the
     * last cell of a page may trigger the next page.
     */
    private void searchByArtist() throws UnsupportedEncodingException {
        if (songTitle == null) {
            return;
        }

        String searchUrl;

        if (searchQuery != null) {
            searchUrl = "https://search.azlyrics.com/search.php?q=" + URLEncoder.encode(searchQuery, "UTF-8") + "&w=songs&p=1";
        } else {
            // The artist and title are concatenated unencoded. A null artist becomes the text
            // "null", which the replace below removes: "q=null Hello" turns into "q= Hello".
            searchUrl = "https://search.azlyrics.com/search.php?q=" + artistName + " " + songTitle + "&w=songs&p=" + artistPage;
        }

        // The blocking Jsoup fetch runs on the io scheduler, and the rows are added on the main
        // thread. Any failure, including one thrown inside the callback, ends in the log line
        // only.
        Observable.fromCallable(() -> {
                    Document doc = Jsoup.connect(searchUrl.replace("null", "")).get();
                    return doc;
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doc -> {
                            // search for songs
                            Elements tds = doc.select("td");

                            Elements songRows = doc.select(
                                    "body > div.container.main-page > div > div > div > table > tbody > tr > td");


                            for (int j = 0; j < songRows.size(); j++) {
                            }

                            if (tds.isEmpty()) {
                            }

                            for (int i = 0; i < tds.size(); i++) {
                                // This local variable shadows the songTitle field, so the field
                                // keeps the searched title while each cell's text is examined.
                                String songTitle = tds.get(i).select("a").text();

                                if (fromSearchIntent) {
                                    songTitle = tds.get(i).select("b").text();
                                }

                                // A cell whose text parses as an int, such as "2", is skipped, and
                                // so is a blank cell. A title made only of digits, like "1999", is
                                // therefore never listed.
                                if (!isNumeric(songTitle)) {
                                    if (!songTitle.trim().isEmpty()) {
                                        // A null artistName is stored as "". The link is the href
                                        // of the cell's anchor.
                                        songs.add(new NamedItem((artistName != null) ? artistName : "", songTitle, tds.get(i).select("a").attr("href")));
                                        songAdapter.notifyDataSetChanged();
                                    }
                                }

                                Elements pageCells = doc.select("body > div.container.main-page > div > div > div > table > tbody > tr:nth-child(1) > td");

                                try {
                                    for (int k = 0; k < pageCells.size(); k++) {
                                        int numberPages = parseNumbers(pageCells.get(k).text());
                                    }
                                } catch (Exception e) {

                                }

                                // After the last result, continue with the next result page.
                                if (i == tds.size() - 1) {
                                    // The next page is requested only from the last cell, so a
                                    // page with no cells ends the paging. With artistPage at 1 and
                                    // the cap at 2, one more request runs and its rows are
                                    // appended.
                                    if (artistPage < maxArtistPages) {
                                        artistPage += 1;

                                        searchByArtist();
                                    }
                                }
                            }
                        },

                        throwable -> Log.d(logTag, "Search by artist - Throwable " + throwable.getMessage()));

    }

    /**
     * Fetches a timed-text page, takes the HTML of one element by id as plain text, and rebuilds
     * it into "[mm:ss.xx] text" lines. The result is shown in a dialog with a save button.
     */
    private void showLyrics(String lyricsUrl) {
        Observable.fromCallable(() -> {
                    Document doc = Jsoup.connect(lyricsUrl).get();
                    return doc;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(doc -> {
                    // Html.fromHtml drops the tags and turns line breaks into newlines, so the
                    // BufferedReader below can walk the text line by line.
                    SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml
                            (doc.select("#ctl00_ContentPlaceHolder1_lbllyrics_simple").html()));

                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View LRCTextLayoutView = inflater.inflate(R.layout.layout_lrc_text, null);
                    TextView LRCText = LRCTextLayoutView.findViewById(R.id.song_line_text_view);
                    Button saveLyrics = LRCTextLayoutView.findViewById(R.id.save_lrc_button);

                    StringBuilder finalText = new StringBuilder();
                    finalText.ensureCapacity(100000);

                    try {
                        // A fixed credit string is stripped before the text is split into lines.
                        BufferedReader reader = new BufferedReader(new StringReader(spanned.toString().replaceAll("RentAnAdviser.com", "")));

                        String line;

                        String previousLine = "";

                        while ((line = reader.readLine()) != null) {
                            // Lines of one to three digits only, such as "12" or " 12", are dropped.
                            // A line of four or more digits is kept.
                            if (line.trim().matches("\\d\\d\\d") || line.trim().matches("\\d\\d") || line.trim().matches("\\d")) {
                                // not needed lines
                            } else {
                                // The last line with "-->" is remembered as the timestamp; that
                                // line is appended as a [mm:ss.xx] tag, any other non-empty line
                                // (a lyric with a digit too) as it is.
                                if (line.contains("-->")) {
                                    // Timing lines look like "00:00:12,340 --> 00:00:15,000". Each
                                    // one replaces the stored timestamp used for the lines that
                                    // follow it.
                                    previousLine = line;
                                }

                                StringBuilder newFormat = new StringBuilder();

                                // Until the first "-->" line is read, previousLine is "" and
                                // substring(3) throws. Lines before the first timestamp are
                                // therefore dropped, and only their newline is kept.
                                if (!line.isEmpty()) {
                                    try {
                                        Log.d(logTag, "searchForSpecificLyrics: " + previousLine);
                                        // Worked example: "00:00:12,340 --> …" loses its first
                                        // three chars and has commas turned to dots, giving
                                        // "[00:12.340 --> 00:00:15.000". The char at index 9 is
                                        // then replaced with "]", giving "[00:12.34] -->
                                        // 00:00:15.000".
                                        String timing = "[" + previousLine.substring(3, previousLine.length()).replace(",", ".");

                                        // Only the timing line itself contains previousLine, so
                                        // only that line is rewritten. Lyric lines are appended
                                        // unchanged.
                                        String newLine = line.replace(previousLine, newFormat.append(timing).deleteCharAt(9).insert(9, "]"));

                                        finalText.append(newLine);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // A newline is appended for every line, dropped ones included, so the
                            // "-->.*\n" removal below always finds the end of each timing line.
                            finalText.append('\n');
                        }

                        reader.close();
                    } catch (IOException e) {
                    }

                    // Removes everything from "-->" to the end of that line, so "[00:12.34] -->
                    // 00:00:15.000\nHello\n" becomes "[00:12.34] Hello\n".
                    String lyrics = finalText.toString().replaceAll("-->.*\n", "");

                    lyrics = lyrics.replace("\n", "");
                    lyrics = lyrics.replace("\r", "");
                    // With the newlines removed and runs of whitespace collapsed, the text is one
                    // line, such as "[00:12.34] Hello [00:15.00] Next".
                    lyrics = lyrics.replaceAll("\\s{2,}", " ").trim();

                    StringBuilder result = new StringBuilder(lyrics);
                    // Forces index 6 to '.', which is the separator inside the first tag, as in
                    // "[00:12.34]". Text shorter than seven chars throws here, and the dialog is
                    // not shown; the error is only logged.
                    result.setCharAt(6, '.');

                    // Start a new line before every timestamp.
                    int offset = 0;
                    // The indexes come from lyrics, which never changes, while result grows by one
                    // char per insert, so offset shifts each insert point. In "[00:12.34] A
                    // [00:15.00] B" the brackets at 0 and 13 get newlines at 0 and 14. Any "["
                    // inside the lyric text also starts a new line.
                    int beginIndex = -1;

                    while (true) {
                        beginIndex = lyrics.indexOf("[", beginIndex + 1);

                        if (beginIndex == -1) {
                            break;
                        }

                        result.insert(beginIndex + offset, "\n");
                        offset++;
                        // The next search starts two chars past the previous "[". This is safe
                        // because each tag is longer than that.
                        beginIndex++;
                    }

                    StringBuilder fetchedLyrics = new StringBuilder();
                    finalText.ensureCapacity(100000);

                    try {
                        BufferedReader reader = new BufferedReader(new StringReader(result.toString()));
                        String line;

                        // Index 6 of every line is set to '.'. The empty first line made by the
                        // leading newline is too short, so it throws, its stack trace is printed,
                        // and the line is kept as is; the later trim removes it.
                        while ((line = reader.readLine()) != null) {
                            try {
                                line = line.substring(0, 6) + "." + line.substring(7);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A line containing that exact all-zero tag is left out.
                            if (!line.contains("[00:00:00,00]")) {
                                fetchedLyrics.append(line + "\n");
                            }
                        }

                        reader.close();
                    } catch (IOException e) {
                    }

                    String finalLyrics = fetchedLyrics.toString();
                    finalLyrics = finalLyrics.trim();
                    // The shown and saved text ends with a fixed suffix after the trimmed lyrics.
                    finalLyrics = finalLyrics + " >> Soly <<";

                    LRCText.setText(finalLyrics);

                    saveLyrics.setOnClickListener(new SaveLyricsClickListener(LyricsActivity.this, finalLyrics));

                    // The dialog title is the searched songTitle field, not the tapped row's
                    // title.
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppTheme);
                    alertDialog.setTitle(songTitle);

                    alertDialog.setView(LRCTextLayoutView);
                    android.support.v7.app.AlertDialog ad = alertDialog.create();

                    ImageButton closeButton = LRCTextLayoutView.findViewById(R.id.song_line_dismiss_button);
                    DismissDialogClickListener closeButtonLogic = new DismissDialogClickListener(LyricsActivity.this, ad);
                    closeButton.setOnClickListener(closeButtonLogic);

                    final Window activityWindow = getWindow();
                    final View viewToUse = activityWindow.getDecorView().getRootView();

                    // The dialog is shown only while the activity's root view reports isShown().
                    // Otherwise the fetched lyrics are discarded.
                    if (viewToUse.isShown()) {
                        ad.show();
                    }
                },
                        throwable -> Log.d(logTag, "Show lyrics - Throwable " + throwable.getMessage()));
    }

    /**
     * Both ad-close callbacks land here. A pending tap reopens songs[selectedPosition] through the
     * same "[LRC]" routing as a direct tap, and an exception, for example from a changed list, is
     * swallowed. Without a pending tap, a message with what 0 and an empty string is sent to the
     * chosen static handler.
     */
    private void resumeAfterAd() {
        if (openAfterAd) {
            try {
                if (songs.get(selectedPosition).getTitle().contains("[LRC]")) {
                    showLyrics(songs.get(selectedPosition).getLink());
                } else {
                    loadLyricsDialog(songs.get(selectedPosition).getLink(), songs.get(selectedPosition).getTitle(), songs.get(selectedPosition).getArtist());
                }
            } catch (Exception e) {
            }

            // Clearing the flag stops a later rewarded-ad close from reopening the same row.
            openAfterAd = false;
            return;
        }

        if (usePrimaryHandler) {
            try {
                Message resultMessage = resultHandler.obtainMessage(0, "");
                resultHandler.sendMessage(resultMessage);
            } catch (Exception e) {
            }
        } else {
            try {
                Message resultMessage = fallbackHandler.obtainMessage(0, "");
                fallbackHandler.sendMessage(resultMessage);
            } catch (Exception e) {
            }
        }

        openAfterAd = false;
    }

    /**
     * From KitKat on, builds a 4000 ms animated gradient on the root layout, which onResume
     * starts. Older versions get a flat accent colour and keep sparkAnimation null.
     */
    public void setupSceneTransition() {
        final ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.root_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Spark.Builder builder = new Spark.Builder();
            builder.setView(constraintLayout);
            builder.setDuration(4000);
            builder.setAnimList(Spark.ANIM_BLUE_PURPLE);
            sparkAnimation = builder.build();
        } else {
            int color = ContextCompat.getColor(this, R.color.colorAccent);
            constraintLayout.setBackgroundColor(color);
        }
    }

    /**
     * Returns while songTitle is null. Hits are inserted at the top of songs with " [LRC]", and
     * later pages are fetched recursively until a page adds nothing new.
     */
    private void searchSubtitles() {
        if (songTitle == null) {
            return;
        }

        String subtitlesUrl;

        // With an artist, the URL has no page parameter, so a recursive call fetches the same page
        // again. Its first hit then matches an existing row and the recursion stops.
        if (artistName != null) {
            subtitlesUrl = "http://www.rentanadviser.com/en/subtitles/subtitles4songs.aspx?src=" + artistName + " " + songTitle;
        } else {
            subtitlesUrl = "http://www.rentanadviser.com/en/subtitles/subtitles4songs.aspx?src=" + songTitle + "&cp=" + searchPage;
        }

        Observable.fromCallable(() -> {
                    Document doc = Jsoup.connect(subtitlesUrl).get();
                    return doc;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doc -> {
                    // search for songs
                    Elements divs = doc.select("#tablecontainer > table");

                    int divSize = divs.size();

                    // A page with no result tables shows the toast and skips the loop, which also
                    // ends the paging.
                    if (divSize == 0) {
                        Toast.makeText(context, "Lyrics has not found for " + songTitle, Toast.LENGTH_SHORT).show();
                    }

                    // isFound is not reset per table. Once one hit matches an existing row, every
                    // later hit on this page is skipped and no next page is requested.
                    boolean isFound = false;

                    for (int i = 0; i < divSize; i++) {
                        String songLink = "http://www.rentanadviser.com/en/subtitles/" + divs.get(i).select("a").attr("href");

                        for (int k = 0; k < songs.size(); k++) {
                            // The match is case-insensitive on the anchor text plus " [LRC]", the
                            // same form the titles are stored in.
                            if (songs.get(k).getTitle().equalsIgnoreCase(divs.get(i).select("a").text() + " [LRC]")) {
                                isFound = true;
                            }
                        }

                        // Each new hit is put at the top with " [LRC]" appended, which sends taps
                        // on it to showLyrics.
                        if (!isFound) {
                            // Inserting at index 0 puts subtitle hits above the other results, in
                            // reverse page order: tables A then B list as "B [LRC]", "A [LRC]".
                            songs.add(0, new NamedItem((artistName != null) ? artistName : "", divs.get(i).select("a").text() + " [LRC]", songLink));
                        }

                        // On the last table with no hit already listed, the next result page is
                        // requested recursively.
                        if (i == divSize - 1) {
                            if (!isFound) {
                                searchPage += 1;
                                searchSubtitles();
                            }
                        }
                    }

                    // Notifies once per page, after all of its inserts.
                    songAdapter.notifyDataSetChanged();
                },
                        throwable -> Log.d(logTag, "Search for song - Throwable " + throwable.getMessage()));
    }

    /**
     * Fetches a lyrics page and shows the text of one content div, titled with the row's name. The
     * save button is given the row's name, artist and the text builder.
     */
    private void loadLyricsDialog(String songURL, String name, String artist) {
        Observable.fromCallable(() -> {
                    Document doc = Jsoup.connect(songURL).get();
                    return doc;
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(doc -> {

                    // The lyrics are in the 8th div of the main column, otherwise in the 10th.
                    Elements lyricsDivs = doc.select("body > div.container.main-page > div > div.col-xs-12.col-lg-8.text-center > div:nth-child(8)");

                    // An empty selection falls back to the 10th child. If that is empty too, the
                    // dialog shows an empty text.
                    if (lyricsDivs.isEmpty()) {
                        lyricsDivs = doc.select("body > div.container.main-page > div > div.col-xs-12.col-lg-8.text-center > div:nth-child(10)");
                    }

                    BufferedReader reader;
                    // The "<!--.*?-->" pattern is non-greedy and "." does not match newlines, so
                    // each comment on a single line is removed separately and a comment spanning
                    // lines is left in. Tags other than <br> and <div> stay in the text.
                    reader = new BufferedReader(new StringReader(lyricsDivs.toString().replace("<br>", "")
                            .replaceAll("<!--.*?-->", "").replace("<div>", "").replace("</div>", "")));
                    String line;

                    StringBuilder finalText = new StringBuilder();

                    // readLine drops line endings, so each line gets "\n" again, which leaves a
                    // trailing newline.
                    while ((line = reader.readLine()) != null) {
                        finalText.append(line + "\n");
                    }

                    android.support.v7.app.AlertDialog.Builder alertDialog;
                    alertDialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppTheme);

                    alertDialog.setTitle(name);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View LRCTextLayoutView = inflater.inflate(R.layout.layout_lrc_text, null);
                    alertDialog.setView(LRCTextLayoutView);

                    android.support.v7.app.AlertDialog ad = alertDialog.create();

                    TextView lrcTextView = LRCTextLayoutView.findViewById(R.id.song_line_text_view);
                    lrcTextView.setText(finalText.toString());

                    Button saveLyrics = LRCTextLayoutView.findViewById(R.id.save_lrc_button);

                    SaveTextClickListener saveLogic = new SaveTextClickListener(LyricsActivity.this,
                            name, artist, finalText);

                    saveLyrics.setOnClickListener(saveLogic);

                    ImageButton closeButton = LRCTextLayoutView.findViewById(R.id.song_line_dismiss_button);
                    DismissDialogOnClickListener closeButtonLogic = new DismissDialogOnClickListener(LyricsActivity.this, ad);
                    closeButton.setOnClickListener(closeButtonLogic);

                    final Window activityWindow = getWindow();
                    final View viewToUse = activityWindow.getDecorView().getRootView();

                    // As in showLyrics, the dialog appears only while the root view reports
                    // isShown().
                    if (viewToUse.isShown()) {
                        ad.show();
                    }
                },
                        throwable -> Log.d(logTag, "Load lyrics - Throwable " + throwable.getMessage()));
    }

    /**
     * Splits on single spaces and parses each token with Integer.parseInt. A non-numeric token, or
     * an empty one from two adjacent spaces, throws NumberFormatException.
     */
    private int parseNumbers(String input) {
        // The separator from the input, in this case spaces.
        String separator = " ";
        // The tokens split.
        String[] parts = input.split(separator);
        // The parsed ints.
        int[] ints = new int[parts.length];

        // For all the parts, parse the integer.
        for (int i = 0; i < parts.length; i++) {
            ints[i] = Integer.parseInt(parts[i]);
        }

        for (int i : ints) {
        }

        return ints[ints.length];
    }

    /**
     * An installed package is launched directly. Otherwise the store app is opened with a market:
     * URI, and when no activity handles that, the web store page opens instead.
     */
    private void openAppOnStore(String appPackageName) {
        if (isPackageInstalled(appPackageName, this)) {
            Intent LaunchIntent = getPackageManager()
                    .getLaunchIntentForPackage(appPackageName);
            startActivity(LaunchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * True for any text Integer.parseInt accepts, such as "12", "-3" or "+7". False for "", "1.5",
     * or values outside int range like "3000000000".
     */
    public boolean isNumeric(String data) {
        try {
            Integer.parseInt(data);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public String codePointToString(int codePoint){
        return new String(Character.toChars(codePoint));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only thing that makes this return false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();

        boolean app_installed;

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * fromSearchIntent is set before the action check, so it becomes true for any intent. For
     * ACTION_SEARCH the query becomes the title while artistName keeps its current value, and the
     * search is recorded before both searches run.
     */
    private void handleSearchIntent(Intent intent) {
        fromSearchIntent = true;

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            songTitle = query;
            recordSearch();

            try {
                searchByArtist();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            searchSubtitles();
        }
    }

    /**
     * Stores the search about to run in the history.
     */
    private void recordSearch() {
        // Nothing is recorded without a title. The artist is stored as it is, null included, and
        // each call builds and saves a new HistoryItem.
        if (songTitle != null) {
            HistoryItem item = new HistoryItem();
            item.setArtist(artistName);
            item.setTitle(songTitle);
            item.save();
        }
    }

    /**
     * Needs an active network that reports both connected and available. Otherwise it returns
     * false and shows a warning dialog on every call, with a button that opens the system
     * settings.
     */
    public boolean checkInternetConnection(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean isConnected = ni != null && ni.isConnected() && ni.isAvailable();

        if (!isConnected) {
            new AlertDialog.Builder(activity)
                    .setTitle("Warning!")
                    .setMessage("Check your internet connection!")
                    .setPositiveButton("Network config", (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                activity.startActivity(intent);
                            }
                    )

                    .setCancelable(true)

                    .setNegativeButton("Cancel", null)
                    .show();

            return false;
        }

        return true;
    }
}
