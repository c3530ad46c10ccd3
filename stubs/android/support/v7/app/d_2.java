// Stand-in for the support library's AlertDialog under its obfuscated name, with its builder a_2
// under the short names the app calls. The dialog is the framework's AlertDialog; AlertDialog
// (the readable name) extends it.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class d_2 extends android.app.AlertDialog {
    protected d_2(Context context, int theme) {
        super(context, theme);
    }

    public static class a_2 {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private int icon;
        private View view;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** Sets the title. */
        public a_2 b(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Sets the content view. */
        public a_2 b(View view) {
            this.view = view;
            return this;
        }

        /** Sets a list of items; a tap reports its index and closes the dialog. */
        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        /** Sets the positive button. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** Sets the negative button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        void message(CharSequence message) {
            this.message = message;
        }

        void icon(int icon) {
            this.icon = icon;
        }

        public a_2 setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        d_2 newDialog(Context context, int theme) {
            return new d_2(context, theme);
        }

        /** Creates the dialog. */
        public d_2 a() {
            final d_2 dialog = newDialog(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != 0) {
                dialog.setIcon(icon);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (items != null) {
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, row, position, id) -> {
                    if (itemsListener != null) {
                        itemsListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /** Creates and shows the dialog. */
        public d_2 c() {
            d_2 dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
