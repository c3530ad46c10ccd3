// Stand-in for the support library's AlertDialog under its readable name, with the Builder's
// readable members; the work is in d_2 and d_2.a_2 (its obfuscated names).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends d_2 {
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends d_2.a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        public Builder setTitle(CharSequence title) {
            b(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            message(message);
            return this;
        }

        public Builder setIcon(int icon) {
            icon(icon);
            return this;
        }

        public Builder setView(View view) {
            b(view);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a(text, listener);
            return this;
        }

        @Override
        d_2 newDialog(Context context, int theme) {
            return new AlertDialog(context, theme);
        }

        public AlertDialog create() {
            return (AlertDialog) a();
        }

        public AlertDialog show() {
            return (AlertDialog) c();
        }
    }
}
