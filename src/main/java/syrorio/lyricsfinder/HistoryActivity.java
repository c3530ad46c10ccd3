/*
 * Shows the song history stored in the database as a list of distinct "artist - title" strings. A
 * long press on a row opens a dialog that can search lyrics, start a YouTube search or wipe the
 * history. A downward swipe or the back button leads to Main2Activity. Network-dependent actions
 * first pass through isNetworkAvailable, which warns the user and cancels the action when offline.
 */
package syrorio.lyricsfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import syrorio.lyricsfinder.database.HistoryItem;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
        getActionBar().setTitle("Explored Music");
        try {
            // If setting the background fails, the stack trace is printed and the screen keeps its
            // default background.
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.gray));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Every stored row is loaded, in the order the query returns them.
        List<HistoryItem> itemList = SQLite.select().from(HistoryItem.class).queryList();
        // Both lists are final because the anonymous listeners below capture them. cloudsList
        // holds the rows and cloudsList2 holds their labels, and they must stay index-aligned so
        // an adapter position picks the matching HistoryItem.
        final List<HistoryItem> cloudsList = new ArrayList<>();
        final ArrayList<String> cloudsList2 = new ArrayList<>();
        // Keep only the first occurrence of each song and skip entries without artist and title
        for (int i = 0; i < itemList.size(); i++) {
            // Null parts become empty strings, and trim applies only to the title part. The
            // separator alone is 3 characters, so a row with null artist and title "  " gives " -
            // ", which fails the length check below and is dropped.
            String key = (itemList.get(i).getArtist() != null ? itemList.get(i).getArtist() : "") + " - " + (itemList.get(i).getTitle() != null ? itemList.get(i).getTitle() : "").trim();
            // contains scans the whole list, so deduplication costs quadratic time in the number
            // of history rows.
            if (!cloudsList2.contains(key) && key.length() > 3) {
                cloudsList2.add(key);
                cloudsList.add(itemList.get(i));
            }
        }
        // Both lists are reversed together to keep their indices aligned. The last kept row of the
        // query ends up at the top of the list.
        Collections.reverse(cloudsList2);
        Collections.reverse(cloudsList);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.list_black_text, cloudsList2));
        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final CharSequence[] items = {Html.fromHtml("<font color='#ffffff'>Find lyrics for this song</font>"), Html.fromHtml("<font color='#ffffff'>Open song on YouTube</font>"),
                        Html.fromHtml("<font color='#ffffff'>Clear all history</font>")};

                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this, R.style.AlertDialogCustom);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // Lyrics are only requested when a network is up; otherwise
                                // isNetworkAvailable has already shown its warning dialog.
                                if (isNetworkAvailable(HistoryActivity.this)) {
                                    Intent myIntent = new Intent(HistoryActivity.this, LyricsActivity.class);
                                    myIntent.putExtra("artist", cloudsList.get(position).getArtist());
                                    myIntent.putExtra("title", cloudsList.get(position).getTitle());
                                    startActivity(myIntent);
                                }
                                break;
                            case 1:
                                if (isNetworkAvailable(HistoryActivity.this)) {
                                    try {
                                        // The search intent is bound to the YouTube package. If no
                                        // matching activity exists, startActivity throws, and the
                                        // catch only prints the trace.
                                        Intent intent = new Intent("android.intent.action.SEARCH");
                                        intent.setPackage("com.google.android.youtube");
                                        intent.putExtra("query", cloudsList.get(position).getArtist() + " " + cloudsList.get(position).getTitle());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;
                            case 2:
                                // All history rows are deleted, then the activity restarts from
                                // its own intent so onCreate rebuilds the list, now empty.
                                Delete.table(HistoryItem.class);
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
        bindTouchNavigation(lv);
    }

    /**
     * Returns true only when an active network reports both connected and available. Otherwise it
     * shows a cancelable dialog whose positive button opens system settings, and returns false
     * without waiting for the user.
     */
    public boolean isNetworkAvailable(final Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (!(netInfo != null && netInfo.isConnected() && netInfo.isAvailable())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                    .setTitle("Warning!")
                    .setMessage("Check your internet connection!")
                    .setPositiveButton("Network config", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }).setCancelable(true).setNegativeButton("Cancel", null);
            alertDialogBuilder.show();
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Main2Activity is started explicitly, so back always
        // lands there.
        super.onBackPressed();
        Intent myIntent = new Intent(HistoryActivity.this, Main2Activity.class);
        startActivity(myIntent);
        finish();
    }

    private void bindTouchNavigation(final View view) {
        // The listener goes on the root view so a swipe anywhere on the screen is caught, and on
        // the list, which takes the touches that start on it.
        View rootView = view.getRootView();
        // On a downward swipe, Main2Activity is opened with a custom transition. This activity is
        // not finished.
        SwipeTouchListener swipeListener = new SwipeTouchListener(this)
        {
            @Override
            public void onSwipeDown()
            {
                startActivity(new Intent(HistoryActivity.this, Main2Activity.class));
                overridePendingTransition(R.anim.scroll_up, R.anim.scroll_down);
            }
        };
        rootView.setOnTouchListener(swipeListener);
        view.setOnTouchListener(swipeListener);
    }
}
