/*
 * Shows the bottom_sheet_info layout inside the bottom sheet dialog that the superclass builds,
 * and looks up the sheet's BottomSheetBehavior from its parent view.
 */
package syrorio.lyricsfinder.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import syrorio.lyricsfinder.R;

public class InfoBottomSheet extends BottomSheetDialogFragment {

    private View sheetView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        sheetView = View.inflate(getContext(), R.layout.bottom_sheet_info, null);
        dialog.setContentView(sheetView);
        // The sheet view gets its parent only from the setContentView call above, so this lookup
        // must come after it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
