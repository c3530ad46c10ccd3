/*
 * Looks up subtitles for a video link through the downsub.com page, lists the languages it offers,
 * and turns the chosen subtitle file into an .lrc lyrics file in the Music directory.
 * handleIncomingIntent builds the lookup URL from shared text or the "urlLyrics" extra and calls
 * loadSubtitles. loadSubtitles fetches the page with Jsoup on an io thread, sets songTitle and
 * fills results for the list. Tapping a row asks for confirmation, and enqueueDownload then has
 * DownloadManager save songTitle.txt in Downloads and polls its status on a background thread. On
 * success, describeDownloadStatus calls saveLyricsFile, which writes the .lrc and deletes the
 * .txt, after which a dialog offers to open SongsListActivityNew.
 */
package syrorio.lyricsfinder;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import syrorio.lyricsfinder.adapters.SearchableAdapter;
import syrorio.lyricsfinder.model.SongEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class DownlaodActivity extends AppCompatActivity {


    /**
     * The page title from the last lookup; it names the downloaded .txt and, unless savedTitle is
     * set, the .lrc.
     */
    private String songTitle;
    private static final String TAG = DownlaodActivity.class.getSimpleName();
    private ArrayList<SongEntry> results;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SearchableAdapter adapter;
    private ProgressDialog loadingDialog = null;
    /**
     * Set once the open-in-player prompt has been shown, so later polls do not show it again.
     */
    private boolean dialogShown = false;

    /**
     * Title passed in by the caller; when set, it replaces songTitle as the .lrc file name.
     */
    private String savedTitle = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so each return to the screen starts a new lookup, whose
        // results replace the listed ones.
        handleIncomingIntent();

    }

    /**
     * A shared-text intent is tried first and returns when it matches; otherwise the "urlLyrics"
     * extra is used. Either way the lookup runs 100 ms later on the main thread.
     */
    private void handleIncomingIntent() {

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // A null MIME type throws here and is swallowed by the empty catch, so control falls
            // through to the extras path.
            if (Intent.ACTION_SEND.equals(action) && type.startsWith("text/")) {
                // The shared text is appended to the query as it is, without URL encoding.
                String url = "https://downsub.com/?url=" + intent.getStringExtra(Intent.EXTRA_TEXT);
                Log.d(TAG, "onCreate: " + url);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSubtitles(url);
                    }
                }, 100);

                return;
            }
        } catch (Exception ex) {

        }

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String url = "https://downsub.com/?url=" + extras.getString("urlLyrics");
                savedTitle = extras.getString("savedTitleForSong");
                Log.d(TAG, "onCreate: " + url);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSubtitles(url);
                    }
                }, 100);

            }
        } catch (Exception ex) {

        }

    }

    /**
     * The text argument is not used. With no negative button, dismissing the dialog leaves the
     * user on this screen.
     */
    private void askOpenInPlayer(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Soly - song with lyrics!");
        builder.setIcon(R.drawable.ic_launcher_v2);
        builder.setMessage("Open lyrics in player?");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSongsList();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downlaod);

        setupRecyclerView();

    }

    /**
     * Shown when the page title says no subtitles were found. "No" finishes the screen and then
     * ends the whole process with System.exit(0).
     */
    private void showNoLyricsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Soly - song with lyrics!");
        builder.setIcon(R.drawable.ic_launcher_v2);
        builder.setMessage("No lyrics found for this song :( \nDo you want to play this song?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSongsList();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);

            }
        });

        // This dialog comes from the asynchronous page callback, so it is skipped when the screen
        // is already closing.
        if (!isFinishing())
            builder.show();
    }

    /**
     * Converts the downloaded SRT-style text into .lrc lines and writes them to Music. It runs on
     * the download polling thread, called from describeDownloadStatus, and does no UI work.
     */
    private void saveLyricsFile() {

        // downloaded subtitle file in the Downloads directory, where enqueueDownload saves it
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);


        File file = new File(downloadsDir, songTitle + ".txt");
        // songTitle comes from a web page title; the canonical-path check rejects a name such as
        // one holding ../ that would resolve outside Downloads.
        if (!isWithinDirectory(downloadsDir, file)) {
            Log.d(TAG, "Error: invalid file name " + songTitle);
            return;
        }

        StringBuilder text = new StringBuilder() ;
        text.ensureCapacity(100000);
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line;
            String timestampLine = "";
            // Every line read gets a newline, including skipped counter lines, and each kept line
            // also gets a trailing space; the join step below then removes these.
            while ((line = br.readLine()) != null) {

                // skip subtitle counter lines, turn timestamp lines into [mm:ss.xx] tags
                if (!line.matches("\\d\\d\\d") && !line.matches("\\d\\d") && !line.matches("\\d")) {
                    // A line with "-->" is the hh:mm:ss,mmm timestamp; a lyric line with a digit
                    // stays text, and so do counters of four or more digits.
                    if (line.contains("-->")) {
                        timestampLine = line;
                    }

                    // Builds the tag from the last timestamp line seen. For example, "00:00:12,345
                    // --> 00:00:15,678" loses its first 3 characters and becomes "[00:12.345 -->
                    // ..."; the fifth character of the seconds part, at index 9, is then replaced
                    // by "]", giving "[00:12.34] --> ...". The tag is built for every kept line,
                    // so the first kept line must be a timestamp of at least that length. On other
                    // lines the replace finds no match and leaves the lyric unchanged.
                    text.append(line.replace(timestampLine,
                            new StringBuilder().append("[" + timestampLine.substring(3, timestampLine.length()).replace(",", "."))
                                    .deleteCharAt(9).insert(9, "]")));
                    text.append(' ');
                }

                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            Log.d(TAG, "Error: " + e.getMessage());
            // An unread file leaves any .lrc already written as it is.
            return;
        }

        // Removing "-->.*\n" drops everything after each tag up to its newline; the other newlines
        // are then removed and runs of whitespace collapsed. For example, "[00:12.34] -->
        // 00:00:15.678 \nHello \n" becomes "[00:12.34] Hello".
        String joinedText = text.toString()
                .replaceAll("-->.*\n", "")
                .replace("\n", "")
                .replace("\r", "")
                .replaceAll("\\s{2,}", " ").trim();


        StringBuilder insertLyricsToNewLine = new StringBuilder(joinedText);
        int patternIndex = -1;
        int offset = 0;
        // Indexes come from joinedText, so offset adds the breaks already inserted: "[a] x [b]"
        // gets breaks at 0 and 7. Any "[" inside the lyrics also gets a break.
        while ((patternIndex = joinedText.indexOf("[", patternIndex + 1)) != -1) {
            insertLyricsToNewLine.insert(patternIndex + offset, "\n");
            offset++;
            patternIndex++;
        }


        Log.d(TAG, "onDownloadStart: " + insertLyricsToNewLine.toString());
        // The .lrc goes to the public Music directory rather than to Downloads, where the .txt is.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());

        String fileName = savedTitle != null ? savedTitle + ".lrc" : songTitle + ".lrc";

        File myFile = new File(dir, fileName);
        // Same containment check as for the .txt, applied to the final name, which may come from
        // savedTitle.
        if (!isWithinDirectory(dir, myFile)) {
            Log.d(TAG, "Error: invalid file name " + fileName);
            return;
        }


        FileWriter fw = null;
        try {
            fw = new FileWriter(myFile);
            fw.append(insertLyricsToNewLine.toString());
            fw.flush();
            fw.close();
            // The .txt is deleted only after the .lrc has been written and closed; if writing
            // fails, the .txt stays in Downloads.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling such as
     * "Downloads2" from passing as a prefix of "Downloads". A path that cannot be resolved counts
     * as outside.
     */
    private static boolean isWithinDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * super finishes this screen; Main2Activity is then opened explicitly instead of returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(DownlaodActivity.this,Main2Activity.class));
        finish();
    }

    /**
     * Jsoup's blocking fetch runs on the io scheduler and the parsing below runs on the main
     * thread, so touching views and the adapter there is allowed.
     */
    private void  loadSubtitles(String url ) {
        Observable.fromCallable(() -> Jsoup.connect(url).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doc -> {
                    // Strips the site suffix from the page title, leaving the title used for
                    // display and for file names.
                    songTitle = doc.title()
                            .replace("|| DownSub.com", "")
                            .trim();



                    // A page whose title is the site's home title means the link gave no
                    // subtitles.
                    if (songTitle.equalsIgnoreCase("DownSub.com | Download and save subtitles")) {
                        showNoLyricsDialog();
                        return;
                    }

                    getSupportActionBar().setTitle(songTitle);



                    Log.d(TAG, "fetchTitle: " + songTitle);


                    // Each link's href loses its first character before being appended to the site
                    // root to form a download URL.
                    ArrayList<Element> entries = doc.select("#show > b > a");

                    ArrayList<String> songs = new ArrayList<>();
                    for (int i = 0; i < entries.size(); i++) {
                        String s = "https://downsub.com" + entries.get(i).attr("href").substring(1);
                        songs.add(s);
                    }


                    // Each ">>Download<<" marker in the text of #show becomes a line break, so
                    // each non-empty line is one language label, in the same order as the links.
                    BufferedReader reader = new BufferedReader(new StringReader(doc
                            .select("#show")
                            .text()
                            .replace(">>Download<<", "\n")
                            .replaceAll("Or.*:", "")
                    ));

                    String line;
                    ArrayList<String> arr = new ArrayList<>();
                    while ((line = reader.readLine()) != null) {

                        if (!line.isEmpty())
                            arr.add(line);
                    }

                    // Labels and links are paired by position, so results are replaced only when
                    // the two counts match; otherwise the previous results stay listed.
                    if (arr.size() == songs.size()) {
                        results.clear();
                        for (int i = 0; i < arr.size(); i++) {

                            SongEntry s = new SongEntry(arr.get(i), songs.get(i));

                            results.add(s);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < results.size(); i++) {
                        Log.d(TAG, "fetchTitle: " + results.get(i).getLanguage());
                        Log.d(TAG, "fetchTitle: " + results.get(i).getUrl());
                        Log.d(TAG, "fetchTitle: ------------------------------");
                    }

                    loadingDialog.dismiss();
                });
    }

    /**
     * Also shows the loading dialog, since it runs in onCreate, before onResume starts the lookup
     * that dismisses it.
     */
    private void setupRecyclerView() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        // onSingleTapUp returning true makes onTouchEvent report true only when a tap is released,
        // so scrolls and plain touch-downs are not taken as row picks.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });


        results = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        adapter = new SearchableAdapter(results);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // setting item decorators, animators
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);


        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int position = rv.getChildPosition(child);

                    // Taking the event here consumes the tap and asks for confirmation using that
                    // row's language and URL.
                    confirmDownload("Do you want to download lyrcs in " + results.get(position).getLanguage() + " for " + songTitle + " ?", results.get(position).getUrl());
                    return true;
                }


                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });


    }

    /**
     * Checks the .txt name before enqueueing, because DownloadManager writes to songTitle.txt in
     * Downloads, the same path saveLyricsFile later reads.
     */
    private void enqueueDownload(String url) {

        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!isWithinDirectory(downloadsDir, new File(downloadsDir, songTitle + ".txt"))) {
            Log.d(TAG, "Error: invalid file name " + songTitle);
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("txt");
        String cookie = CookieManager.getInstance().getCookie(url);
        // Forwards any WebView cookies held for this URL, so the download is sent with the same
        // session cookies as the browser.
        request.addRequestHeader("cookie", cookie);

        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; 8063 Build/MRA58K; wv) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Safari/537.36");
        request.setDescription("Downloading file...");
        request.setTitle(songTitle + ".txt");

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
                , songTitle + ".txt");
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The returned id is the only handle the polling thread uses to find this download.
        final long downloadId = manager.enqueue(request);


        // poll the download status until it has finished
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isDownloadFinished = false;

                // The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED, or when the download is
                // gone, querying again right away with no pause.
                while (!isDownloadFinished) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor c = manager.query(q);
                    // A download cancelled from its notification is removed, so no row comes back.
                    if (!c.moveToFirst()) {
                        c.close();
                        break;
                    }

                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        isDownloadFinished = true;
                    }

                    // On success this call runs saveLyricsFile on this thread before the UI
                    // Runnable below is posted, so the .lrc exists by the time the prompt can
                    // show.
                    final String statusMessage = describeDownloadStatus(c);


                    Log.d(TAG, "" + statusMessage);

                    c.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A prompt is posted on every poll, but it shows only once the
                            // download is complete and the .lrc file written, once, and not on a
                            // closing screen.
                            if (!dialogShown && status == DownloadManager.STATUS_SUCCESSFUL && !isFinishing()) {
                                askOpenInPlayer("");
                                dialogShown = true;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps the row's status to a log message. On STATUS_SUCCESSFUL it also writes the .lrc; the
     * poll loop ends after that status, so this happens once per download.
     */
    private String describeDownloadStatus(Cursor c) {
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

        String statusMessage = "Download is nowhere in sight";

        switch (status) {
            case DownloadManager.STATUS_FAILED:
                statusMessage = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                statusMessage = "Download paused!";

                break;
            case DownloadManager.STATUS_PENDING:

                statusMessage = "Download pending!";

                break;
            case DownloadManager.STATUS_RUNNING:

                statusMessage = "Download in progress!";

                break;
            case DownloadManager.STATUS_SUCCESSFUL:

                statusMessage = "Download complete!";
                saveLyricsFile();

                break;

            default:

                break;
        }

        return statusMessage;
    }

    /**
     * Opens the songs list with the "gooToSongsListActivity" extra and closes this screen.
     */
    private void openSongsList() {
        Intent mainIntent = new Intent(DownlaodActivity.this, SongsListActivityNew.class);
        mainIntent.putExtra("gooToSongsListActivity", "");
        DownlaodActivity.this.startActivity(mainIntent);
        finish();
    }

    /**
     * Collapses the double spaces the title or language may add to the message. Only "Ok" starts
     * the download, and dismissing the dialog does nothing.
     */
    private void confirmDownload(String text, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Soly - song with lyrics!");
        builder.setIcon(R.drawable.ic_launcher_v2);
        builder.setMessage(text.replaceAll("\\s{2,}", " ").trim());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                enqueueDownload(url);
            }
        });

        builder.show();
    }
}
