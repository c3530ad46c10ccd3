/*
 * Builds a dialog in code that stacks an EditText above a horizontal RecyclerView of ColorAdapter
 * swatches. Tapping a swatch stores its colour in the TextLookup that show returns and recolours
 * the text at once, so the field previews the choice. Done reads the edited text and the colour
 * chosen last. Closing the dialog any other way reports nothing. The caller sets the callback on
 * the returned object after show, which works because the dialog only calls back after a user tap.
 */
package syrorio.lyricsfinder.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import syrorio.lyricsfinder.adapters.ColorAdapter;

/**
 * Dialog that edits a quote's text and picks its colour from ColorAdapter's swatches; Done hands
 * both to the LookupCallback.
 */
public class TextLookup {

    /**
     * Stays null until setLookupCallback is called; it is read only when Done is pressed.
     */
    private LookupCallback lookupCallback;
    /**
     * Starts as the colour passed to show and is replaced by each swatch tap, so Done reports
     * whichever was set last.
     */
    private int colorCode;

    public static TextLookup show(Activity activity, String text, int colorCode) {
        final TextLookup lookup = new TextLookup();
        lookup.colorCode = colorCode;
        final EditText editText = new EditText(activity);
        editText.setText(text);
        editText.setTextColor(colorCode);
        RecyclerView colorList = new RecyclerView(activity);
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter adapter = new ColorAdapter(activity);
        adapter.setListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int color) {
                lookup.colorCode = color;
                editText.setTextColor(color);
            }
        });
        colorList.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(colorList);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, Done just closes the dialog and the edit is
                        // dropped.
                        if (lookup.lookupCallback != null) {
                            lookup.lookupCallback.onDone(editText.getText().toString(), lookup.colorCode);
                        }
                    }
                })
                .show();
        return lookup;
    }

    public void setLookupCallback(LookupCallback lookupCallback) {
        this.lookupCallback = lookupCallback;
    }

    public interface LookupCallback {
        void onDone(String text, int colorCode);
    }
}
