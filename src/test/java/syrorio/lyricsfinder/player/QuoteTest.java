/*
 * Drives QuoteActivity through Robolectric, from an intent carrying a "quote" extra to editing
 * that quote and then to the share dialog's two buttons. The first test reads the quote from the
 * editor view and changes its text and colour through the dialog that a tap on it opens. It then
 * expects the positive share button to start a chooser around an ACTION_SEND of a non-empty PNG,
 * and the negative button to write one non-empty JPG into "Soly Quotes" under external storage.
 * The second test checks that sharing still starts a chooser when no quote extra is given.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import syrorio.lyricsfinder.QuoteActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.adapters.ColorAdapter;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    @Test
    public void quoteIsEditedSharedAsPngAndSavedAsJpg() {
        Intent start = new Intent().putExtra("quote", "before\nnow\nafter");
        QuoteActivity activity = Robolectric.buildActivity(QuoteActivity.class, start).setup().get();
        // Runs main-looper tasks due within one second, so work queued during setup has run before
        // the editor's children are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup editor = activity.findViewById(R.id.photo_editor_view);
        // Takes the editor's last child as the quote, which holds only while the quote view is
        // added after every other child.
        TextView quote = (TextView) editor.getChildAt(editor.getChildCount() - 1);
        assertEquals("before\nnow\nafter", quote.getText().toString());

        quote.performClick();
        AlertDialog lookup = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles the looper so the new dialog's content exists before its views are searched.
        ShadowLooper.idleMainLooper();
        // The custom container's first child is a group whose child 0 is the text field and child
        // 1 the swatch list.
        ViewGroup form = (ViewGroup) ((ViewGroup) lookup.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("edited");
        RecyclerView swatches = (RecyclerView) form.getChildAt(1);
        // Taps the third swatch; the colour check below reads index 2 of
        // ColorAdapter.buildColorList, so the list's child order must match that list.
        swatches.getChildAt(2).performClick();
        lookup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("edited", quote.getText().toString());
        assertEquals((int) ColorAdapter.buildColorList(activity).get(2), quote.getCurrentTextColor());

        View share = activity.findViewById(R.id.btn_quote_share);
        share.performClick();
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started activity is a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream URI's path is opened as a local file, so the shared image must have been
        // written to disk with data in it.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        share.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Soly Quotes").listFiles();
        // Exactly one file is expected here, so the earlier share must not have written into this
        // directory.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void withoutAQuoteThePictureIsSharedAlike() {
        // Built with no intent, so the activity gets no quote extra.
        QuoteActivity activity = Robolectric.buildActivity(QuoteActivity.class).setup().get();
        activity.findViewById(R.id.btn_quote_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
