// Stand-in for the design library's Snackbar: make(view, text, duration) makes it, getView() is its
// view (a bar with the text, id snackbar_text, and an action button), setAction(text, listener)
// sets the action, setActionTextColor(color) the action's text colour, addCallback(callback) adds
// a dismissal callback, show() shows it at the bottom of the screen's content until its time is
// up or the action is tapped.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    static final int DISMISS_EVENT_ACTION = 1;
    static final int DISMISS_EVENT_TIMEOUT = 2;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;
    private final int duration;
    private final List<BaseTransientBottomBar.BaseCallback<Snackbar>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /** The content frame that holds view, or else the outermost frame above it. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) {
                    return new Snackbar((ViewGroup) v, text, duration);
                }
                fallback = (ViewGroup) v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (fallback == null && view instanceof ViewGroup) {
            fallback = (ViewGroup) view;
        }
        return new Snackbar(fallback, text, duration);
    }

    public View getView() {
        return view;
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss(DISMISS_EVENT_ACTION);
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public Snackbar addCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        callbacks.add(callback);
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(() -> dismiss(DISMISS_EVENT_TIMEOUT), duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    private void dismiss(int event) {
        if (view.getParent() == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        parent.removeView(view);
        for (BaseTransientBottomBar.BaseCallback<Snackbar> callback : new ArrayList<>(callbacks)) {
            callback.onDismissed(this, event);
        }
    }
}
