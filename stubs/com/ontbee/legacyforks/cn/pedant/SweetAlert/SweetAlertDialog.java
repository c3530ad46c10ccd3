// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert, legacy fork): a plain Dialog with a title,
// a text and confirm/cancel buttons (android.R.id.title, message, button1, button2).
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private final int alertType;
    private String titleText;
    private String contentText;
    private String cancelText = "Cancel";
    private String confirmText = "OK";
    private boolean showCancel;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;
    private boolean created;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        // The type only tints the title in this stub; the library also shows an animated icon for
        // the error, success and warning types.
        title.setTextColor(alertType == ERROR_TYPE ? 0xFFD32F2F : alertType == WARNING_TYPE ? 0xFFE65100 : 0xFF212121);
        title.setText(titleText);
        root.addView(title);

        TextView content = new TextView(context);
        content.setId(android.R.id.message);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(0xFF424242);
        content.setPadding(0, padding / 2, 0, padding);
        content.setText(contentText);
        content.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(SweetAlertDialog.this);
            } else {
                // With no listener, this stub cancels the dialog, so an OnCancelListener runs; the
                // library dismisses it with its animation instead.
                cancel();
            }
        });
        buttons.addView(cancel);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(SweetAlertDialog.this);
            } else {
                // With no listener, this stub dismisses at once; the library first plays its
                // dismiss animation.
                dismiss();
            }
        });
        buttons.addView(confirm);
        root.addView(buttons);

        created = true;
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        setShownText(android.R.id.title, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        setShownText(android.R.id.message, text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        setShownText(android.R.id.button2, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        setShownText(android.R.id.button1, text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean showCancelButton) {
        showCancel = showCancelButton;
        if (created) {
            findViewById(android.R.id.button2).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /** Sets what the cancel button does; without one it cancels the dialog. */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Sets what the confirm button does; without one it dismisses the dialog. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    private void setShownText(int id, String text) {
        if (created) {
            TextView view = findViewById(id);
            view.setText(text);
            if (id == android.R.id.message) {
                view.setVisibility(text == null ? View.GONE : View.VISIBLE);
            }
        }
    }
}
