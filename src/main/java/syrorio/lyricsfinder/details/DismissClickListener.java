/*
 * Closes the given dialog when its close button is tapped; the fragment argument is not kept.
 */
package syrorio.lyricsfinder.details;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    DismissClickListener(final DetailsFragment2 fragment, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
     dialog.dismiss();
    }
}
