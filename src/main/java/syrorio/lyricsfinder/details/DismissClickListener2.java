/*
 * A click listener that dismisses the alert dialog passed to its constructor whenever the view it
 * is set on is clicked.
 */
package syrorio.lyricsfinder.details;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

    final AlertDialog dialog;

    DismissClickListener2(DetailsFragment2 fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
