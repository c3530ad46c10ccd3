/*
 * Lists lyric and subtitle search results for the song in PlayerState.currentSong and opens a
 * dialog for the tapped row. Two scraped searches fill one shared songs list. loadSubtitleList
 * puts entries suffixed " [LRC]" at the top, and searchByArtist appends plain results; each fetch
 * runs with RxJava on the io scheduler and is handled on the main thread. A tap routes by that
 * suffix to showLrcDialog, which rebuilds the page into timestamped LRC lines, or to showLyrics,
 * which shows plain text. SaveLrcClickListener sets promoPending and lrcSaveHandler before showing
 * the interstitial, so onAdClosed can message the chosen handler after the ad.
 */
package syrorio.lyricsfinder.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SolyApplication;
import syrorio.lyricsfinder.adapters.FilterableTextAdapter;
import syrorio.lyricsfinder.model.NamedItem;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.ClickInterpolator;
import syrorio.lyricsfinder.utils.DebugLog;
import syrorio.lyricsfinder.utils.PlayerState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DetailsFragment2 extends Fragment {
    private static final String logTag = DetailsFragment2.class.getSimpleName();
    /**
     * Shared with SaveLrcClickListener, which shows it before saving; created in setupAds, which
     * must run first, and requested again after each close.
     */
    InterstitialAd interstitialAd;
    /**
     * Static, so one handler is shared by every instance; onAdClosed messages it when promoPending
     * is false.
     */
    static Handler lrcSaveHandler;
    /**
     * Messaged by onAdClosed instead of lrcSaveHandler when promoPending is true.
     */
    static Handler promoHandler;
    boolean promoPending;
    /**
     * Backing list of the adapter, filled by both searches: subtitle results go in at index 0 and
     * lyric results are appended, so LRC entries stay above plain ones.
     */
    private ArrayList<NamedItem> songs;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private FilterableTextAdapter adapter;
    /**
     * Taken from PlayerState.currentSong in onCreateView and read by SaveLrcClickListener to name
     * the file; either may be null, which the searches and the file name handle.
     */
    String title, artist;
    /**
     * When non-null, searchByArtist searches this text, URL-encoded, and always asks for page 1.
     */
    private String searchQuery;
    /**
     * Code points turned into strings by codePointToString for the text of showRatingDialog.
     */
    private int singEmoji = 127926, convertEmoji = 128522;
    private int page = 1, searchPage = 1;
    int maxPages = 2;
    /**
     * When set, result names are read from a cell's bold text instead of its link text; the link
     * still comes from the cell's anchor.
     */
    private boolean altTitleMode;
    private View rootView;
    private AdClickListener adClickListener;

    /**
     * Sets up only when a song is playing; otherwise rootView, null on first creation, is
     * returned. setupRecycler must precede both searches because it creates the songs list and
     * adapter they write to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof AdClickListener) {
            adClickListener = (AdClickListener) getActivity();
        }
        if (PlayerState.currentSong != null) {
            rootView = inflater.inflate(R.layout.fragment2, container, false);
            artist = PlayerState.currentSong.getArtist();
            title = PlayerState.currentSong.getTitle();
            setupRecycler();
            setupAds();
            try {
                loadSubtitleList();
                searchByArtist();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (rootView != null) {
            rootView.findViewById(R.id.frag2_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Analytics.logEvent("Details Activity", "Tab - " + 3, "Ad clicked");
                    // Scales the button to 90% over 200 ms as tap feedback; the host is told when
                    // the animation starts, and the app page opens only when it ends, so a
                    // cancelled animation opens nothing.
                    ViewCompat.animate(view)
                            .setDuration(200)
                            .scaleX(0.9f)
                            .scaleY(0.9f)
                            .setInterpolator(new ClickInterpolator())
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {
                                    if (adClickListener != null) {
                                        adClickListener.onAdClicked();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    openAppPage("soly.lyricsgenerator");
                                }

                                @Override
                                public void onAnimationCancel(View view) {

                                }
                            }).withLayer().start();
                }
            });
        }
        return rootView;
    }

    /**
     * Searches the subtitle site by artist and title, or by title alone with the page number, and
     * puts each result's link text, suffixed " [LRC]", at the top of songs.
     */
    private void loadSubtitleList() {
        if (title == null) {
            return;
        }
        String url;
        if (artist != null) {
            url = "http://www.rentanadviser.com/en/subtitles/subtitles4songs.aspx?src=" + artist + " " + title;
        } else {
            url = "http://www.rentanadviser.com/en/subtitles/subtitles4songs.aspx?src=" + title + "&cp=" + page;
        }

        // The blocking Jsoup fetch runs on the io scheduler and the parsed document is handled on
        // the main thread, where songs, the adapter and toasts may be touched; any failure,
        // including no network, is only logged.
        Observable.fromCallable(() -> Jsoup.connect(url).get()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(doc -> {
            ArrayList<Element> lastNews = doc.select("#tablecontainer > table");
            // An empty page shows the toast, skips the loop and still notifies the adapter.
            if (lastNews.isEmpty()) {
                Toast toast = Toast.makeText(rootView.getContext(), "Lyrics has not found for " + title, Toast.LENGTH_SHORT);
                toast.show();
            }
            boolean alreadyExists = false;
            for (int i = 0; i < lastNews.size(); i++) {
                // The href is relative and is appended to the subtitles base path to form the link
                // later opened by showLrcDialog.
                String link = "http://www.rentanadviser.com/en/subtitles/" + lastNews.get(i).select("a").attr("href");
                for (int j = 0; j < songs.size(); j++) {
                    if (songs.get(j).getName().equalsIgnoreCase(lastNews.get(i).select("a").text() + " [LRC]")) {
                        alreadyExists = true;
                    }
                }
                // The " [LRC]" suffix is the marker the list click handler checks to route an
                // entry to showLrcDialog. A repeated page adds nothing.
                if (!alreadyExists) {
                    // Index 0 reverses page order: results A, B, C are listed as C, B, A. A null
                    // artist is stored as an empty string.
                    songs.add(0, new NamedItem(((artist == null) ? "" : artist), lastNews.get(i).select("a").text() + " [LRC]", link));
                }
                // Nothing on this page was listed before: try the next one
                if (i == lastNews.size() - 1 && !alreadyExists) {
                    // Paging stops on a page with a listed name, on an empty page, where this loop
                    // body never runs, or on a failed fetch.
                    page++;
                    loadSubtitleList();
                }

            }
            adapter.notifyDataSetChanged();
        }, throwable -> Log.d(logTag, "Search for song - " + "Throwable " + throwable.getMessage()));

    }

    /**
     * Creates songs and the adapter over it and turns row taps into dialogs; rootView must already
     * be inflated, and this must run before either search adds items.
     */
    private void setupRecycler() {
        // Only tells a completed single tap apart from scrolls and flings: onSingleTapUp returning
        // true makes onTouchEvent return true on the up event of a tap.
        final GestureDetector detector = new GestureDetector(rootView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        songs = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lyrics_recycler);
        adapter = new FilterableTextAdapter(songs);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            // Taps are caught here rather than by per-row listeners; returning true consumes the
            // gesture, and false lets scrolling continue.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                // When offline, a tap shows a warning dialog and is not consumed.
                View child = view.findChildViewUnder(e.getX(), e.getY());
                if (child != null && detector.onTouchEvent(e)) {
                    if (isNetworkAvailable(getActivity())) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if(!SolyApplication.analyticsEnabled){
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                        }
                        // Position of the tapped row in the adapter, used as the index into songs;
                        // the catch below drops any failure from it or from the dialog calls.
                        final int position = view.getChildPosition(child);
                        try {
                            DebugLog.log("ttttttttttttttttttt", "sdfsdfsfdfdf");
                            Analytics.logEvent("Details Activity", "Tab - " + 3, "List clicked");
                            // The marker added by loadSubtitleList picks the LRC dialog; other
                            // rows carry a search result href for showLyrics.
                            if (songs.get(position).getName().contains("[LRC]")) {
                                showLrcDialog(songs.get(position).getLink());
                            } else {
                                showLyrics(songs.get(position).getLink(), songs.get(position).getName(), songs.get(position).getArtist());
                            }
                        } catch (Exception e1) {
                            // ignore
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }


    final void showRatingDialog() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(rootView.getContext(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("Let's sing along! " + codePointToString(singEmoji));
        sweetAlertDialog.setContentText("Convert txt to lrc file easy with Soly - Song Lyrics Generator. " + codePointToString(convertEmoji));
        sweetAlertDialog.setCancelText("Not now");
        sweetAlertDialog.setConfirmText("Yes, of course");
        sweetAlertDialog.showCancelButton(true);

        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.cancel();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                openAppPage("soly.lyricsgenerator");
                dialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Creates the interstitial used by row taps and by SaveLrcClickListener. While
     * analyticsEnabled is true every ad request is skipped, so no ad is loaded and saves do not
     * wait for one.
     */
    private void setupAds() {
        interstitialAd = new InterstitialAd(rootView.getContext());
        if (SolyApplication.useTestAds) {
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        if(!SolyApplication.analyticsEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Run the save action that was waiting for the ad to close
                try {
                    // A handler that is still null throws here and the catch drops it, so an ad
                    // closed with no save waiting just loads the next ad.
                    if (promoPending) {
                        // The save handler in SaveLrcClickListener ignores the message contents;
                        // only delivery matters.
                        promoHandler.sendMessage(promoHandler.obtainMessage(0, ""));
                    } else {
                        lrcSaveHandler.sendMessage(lrcSaveHandler.obtainMessage(0, ""));
                    }
                } catch (Exception e) {

                }
                // Requests the next ad so one may be ready for the next tap or save.
                if(!SolyApplication.analyticsEnabled) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
    }


    /**
     * Fetches a lyrics search page, appends every table cell with a usable name as a NamedItem
     * linked to the cell's href, and follows the next page while searchPage is below maxPages.
     */
    private void searchByArtist() throws UnsupportedEncodingException {
        if (title == null) {
            return;
        }
        String url;
        if (searchQuery != null) {
            url = "https://search.azlyrics.com/search.php?q=" + URLEncoder.encode(searchQuery, "UTF-8") + "&w=songs&p=1";
        } else {
            // A null artist puts the word null into the URL, which the fetch below removes: artist
            // null, title Hello and page 1 give a query of " Hello".
            url = "https://search.azlyrics.com/search.php?q=" + artist + " " + title + "&w=songs&p=" + searchPage;
        }


        Observable.fromCallable(() -> Jsoup.connect(url.replace("null", "")).get()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(doc -> {

            ArrayList<Element> lastNews = doc.select("td");
            ArrayList<Element> lyrics2 = doc.select("body > div.container.main-page > div > div > div > table > tbody > tr > td");

            for (int j = 0; j < lyrics2.size(); j++) {

            }

            if (lastNews.isEmpty()) {
                if (searchPage < maxPages) {
                }
            }
            for (int i = 0; i < lastNews.size(); i++) {
                String name = lastNews.get(i).select("a").text();

                if (altTitleMode) {
                    name = lastNews.get(i).select("b").text();
                }
                // Blank names and names that parse as an int are skipped.
                if (!isNumeric(name) && !name.trim().isEmpty()) {
                    songs.add(new NamedItem(((artist == null) ? "" : artist), name, lastNews.get(i).select("a").attr("href")));
                    adapter.notifyDataSetChanged();
                }

                ArrayList<Element> text = doc.select("body > div.container.main-page > div > div > div > table > tbody > tr:nth-child(1) > td");
                try {
                    for (int j = 0; j < text.size(); j++) {
                        parseNumbers(text.get(j).text());
                    }
                } catch (Exception e) {
                    //ignore
                }
                // After the last result, load the next result page
                if (i == lastNews.size() - 1) {
                    // With maxPages 2, page 1's last cell fetches page 2, and page 2's last cell
                    // finds searchPage equal to maxPages and stops; a page with no cells ends
                    // paging.
                    if (searchPage < maxPages) {
                        searchPage++;
                        searchByArtist();
                    }
                }
            }
        }, throwable -> Log.d(logTag, "Search by artist - " + "Throwable " + throwable.getMessage()));
    }

    /**
     * Returns true only for an active network that is connected and available; otherwise it shows
     * a warning dialog with a button to the system settings screen and returns false.
     */
    public boolean isNetworkAvailable(final Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }

        new AlertDialog.Builder(activity)
                .setTitle("Warning!")
                .setMessage("Check your internet connection!")
                .setPositiveButton("Network config", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_SETTINGS);
                        activity.startActivity(callGPSSettingIntent);
                    }
                })
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .show();
        return false;
    }


    /**
     * Returns the last space-separated int: "3 14 27" gives 27. A double or leading space leaves
     * an empty piece that throws NumberFormatException; a string of only spaces splits into
     * nothing, so indexing the last piece throws.
     */
    private int parseNumbers(String numbers) {
        String[] numberStrings = numbers.split(" ");
        int[] arr = new int[numberStrings.length];
        for (int i = 0; i < numberStrings.length; i++) {
            arr[i] = Integer.parseInt(numberStrings[i]);
        }
        for (int anArr : arr) {
        }
        return arr[arr.length - 1];
    }

    /**
     * Launches the app when it is installed, else opens its store listing through the market:
     * scheme, falling back to the web listing when no app handles that scheme.
     */
    private void openAppPage(String appPackageName) {
        if (isPackageInstalled(appPackageName, rootView.getContext())) {
            startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName));
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }


    /**
     * title and artist here are the tapped row's values and shadow the fields. The lyrics are
     * taken from the eighth child div of the main column, or the tenth when that selector finds
     * nothing.
     */
    private void showLyrics(String link, String title, String artist) {
        Observable.fromCallable(() -> Jsoup.connect(link).get()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(doc -> {
            Elements lastNews = doc.select("body > div.container.main-page > div > div.col-xs-12.col-lg-8.text-center > div:nth-child(8)");

            if (lastNews.isEmpty()) {
                lastNews = doc.select("body > div.container.main-page > div > div.col-xs-12" +
                        ".col-lg-8.text-center > div:nth-child(10)");
            }

            // Only br, comment and div tags are removed, as text on the markup; the markup's own
            // line breaks become the lyric lines, and other tags or entities stay as written.
            BufferedReader reader = new BufferedReader(new StringReader(lastNews.toString().replace("<br>", "").replaceAll("<!--.*?-->", "").replace("<div>", "").replace("</div>", "")));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            View dialogView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.custom, null);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(dialogView.getContext(), R.style.my_dialog);
            builder.setTitle(title);
            builder.setView(dialogView);

            final android.support.v7.app.AlertDialog alertDialog = builder.create();

            TextView textView = (TextView) dialogView.findViewById(R.id.textLyrics);
            textView.setText(sb.toString());
            Button buttonSave = (Button) dialogView.findViewById(R.id.save);

            buttonSave.setOnClickListener(new SaveTxtClickListener(this, artist, title, sb));
            ImageButton dismiss = (ImageButton) dialogView.findViewById(R.id.dialog_cancel);

            dismiss.setOnClickListener(new DismissClickListener2(this, alertDialog));
            alertDialog.show();
        }, throwable -> Log.d(logTag, "Show lyrics - " + "Throwable " + throwable.getMessage()));

    }

    /**
     * Fetches a subtitle page and rebuilds its cue blocks into LRC lines of the form
     * [mm:ss.xx]text, shown in a dialog titled with the title field, not the row name.
     */
    private void showLrcDialog(String link) {

        Observable.fromCallable(() -> Jsoup.connect(link).get()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(doc -> {

            // Html.fromHtml turns the block's markup into text, so its br tags become line breaks
            // for the reader below.
            Spanned lyrics = Html.fromHtml(doc.select("#ctl00_ContentPlaceHolder1_lbllyrics" +
                    "_simple").html());
            SpannableStringBuilder htmlSpannable = new SpannableStringBuilder(lyrics);

            View dialogView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.custom, null);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(dialogView.getContext(), R.style.my_dialog);
            builder.setTitle(title);
            builder.setView(dialogView);
            final android.support.v7.app.AlertDialog alertDialog = builder.create();
            TextView textView = (TextView) dialogView.findViewById(R.id.textLyrics);
            final Button buttonSave = (Button) dialogView.findViewById(R.id.save);
            StringBuilder sb = new StringBuilder();
            sb.ensureCapacity(100000);
            try {
                BufferedReader reader = new BufferedReader(new StringReader(htmlSpannable.toString().replaceAll("RentAnAdviser.com", "")));
                String line;
                String previous = "";
                // Bare cue numbers are skipped; the last line holding digits is taken as the timestamp
                while ((line = reader.readLine()) != null) {
                    if (line.matches("\\d\\d\\d") || line.matches("\\d\\d") || line.matches("\\d")) {
                    } else {
                        if (line.matches(".*\\d+.*")) {
                            previous = line;
                        }
                        StringBuilder time = new StringBuilder();
                        if (!line.isEmpty()) {
                            try {
                                // A cue line "00:01:23,45 --> 00:01:25,67" becomes "[01:23.45]-->
                                // 00:01:25.67": substring(3) drops the hour, the comma becomes a
                                // dot, and index 9 turns into "]". A text line lacks previous and
                                // is kept. If previous is under twelve characters, the catch drops
                                // the line.
                                sb.append(line.replace(previous, time.append("[" + previous.substring(3, previous.length()).replace(",", ".")).
                                        deleteCharAt(9).insert(9, "]")).replace("*****", "k"));
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                    }
                    sb.append('\n');
                }
                reader.close();
            } catch (IOException e) {
                //ignore
            }
            String s = sb.toString();

            // Removing each "--> end" tail with its newline joins the timestamp to the next line:
            // "[01:23.45]--> 00:01:25.67\nHello\n" becomes "[01:23.45]Hello\n". All breaks then go
            // and whitespace runs collapse.
            s = s.replaceAll("-->.*\n", "");
            s = s.replace("\n", "");
            s = s.replace("\r", "");
            s = s.replaceAll("\\s{2,}", " ");
            s = s.trim();
            StringBuilder line2;
            line2 = new StringBuilder(s);

            // Start a new line before every "[" timestamp
            int index = -1;
            int offset = 0;
            // offset counts newlines already inserted, since line2 grows while indices come from
            // s: for "[a]x[b]y" the inserts land at 0 and 5, giving "\n[a]x\n[b]y"; the leading
            // newline is trimmed later.
            while ((index = s.indexOf("[", index + 1)) != -1) {
                line2.insert(index + offset, "\n");
                offset++;
                index++;
            }

            StringBuilder sb2 = new StringBuilder();
            sb.ensureCapacity(100000);
            try {
                sb = line2;
                BufferedReader reader2 = new BufferedReader(new StringReader(sb.toString()));
                String line2Str;

                while ((line2Str = reader2.readLine()) != null) {
                    if (!line2Str.contains("[00:00:00,00]")) {
                        sb2.append(line2Str + "\n");
                    }
                }
                reader2.close();
            } catch (IOException e) {
                // ignore
            }
            // The tag is added after trimming, so it ends the last line and is part of the saved
            // file.
            final String lrcText = sb2.toString().trim() + " >> Soly <<";
            textView.setText(lrcText);
            buttonSave.setOnClickListener(new SaveLrcClickListener(this, lrcText));
            ImageButton dismiss = (ImageButton) dialogView.findViewById(R.id.dialog_cancel);
            dismiss.setOnClickListener(new DismissClickListener(this, alertDialog));
            alertDialog.show();

        }, throwable -> Log.d(logTag, "Show LRC - " + "Throwable " + throwable.getMessage()));
    }

    public String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }


    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * True only for text Integer.parseInt accepts, an optional sign and decimal digits within int
     * range; "", " 7", "12.5" and "2147483648" give false.
     */
    public boolean isNumeric(String str) {
        try {
            int x = Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public interface AdClickListener {
        public void onAdClicked();
    }

}
