package syrorio.lyricsfinder;

import android.support.v7.app.d_2;
import android.view.View;

/**
 * Dismisses the given dialog on click. The activity argument is not kept.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final d_2 dialog;

    DismissDialogClickListener(LyricsActivity activity, d_2 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
