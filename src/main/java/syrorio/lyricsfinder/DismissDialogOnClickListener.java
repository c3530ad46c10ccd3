/*
 * Click listener that dismisses the AlertDialog passed to its constructor.
 */
package syrorio.lyricsfinder;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissDialogOnClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogOnClickListener(LyricsActivity activity, AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same dialog is dismissed on every click, since the field is final.
        dialog.dismiss();
    }
}
