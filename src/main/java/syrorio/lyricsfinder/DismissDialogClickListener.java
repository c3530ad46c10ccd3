/*
 * Click listener that dismisses the AlertDialog it was built with.
 */
package syrorio.lyricsfinder;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogClickListener(LyricsActivity activity, AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog reference is final, so this listener always dismisses the same dialog.
        dialog.dismiss();
    }
}
