// Stand-in for the design library's BottomSheetDialogFragment: a fragment that, when shown,
// makes its dialog with onCreateDialog (a BottomSheetDialog by default) and shows it, and is told
// through onDismiss when it closes.
package android.support.design.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class BottomSheetDialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext());
    }

    /** Like the library's, the dialog is made and shown once the transaction runs (a posted step). */
    public void show(final FragmentManager manager, String tag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            manager.attach(this);
            dialog = onCreateDialog(null);
            dialog.setOnDismissListener(this);
            dialog.show();
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog = null;
    }
}
