// Stand-in for FancyShowCase's FancyShowCaseView: an overlay on the activity in the background
// colour, a ring in the border colour around the focused view and the title in the middle; a tap
// dismisses it and calls the DismissListener.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final int backgroundColor;
    private final DismissListener dismissListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        // The screen under the overlay stays visible through it.
        backgroundColor = (builder.backgroundColor & 0x00FFFFFF) | 0xCC000000;
        dismissListener = builder.dismissListener;
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(builder.borderColor);
        borderPaint.setStrokeWidth(builder.borderSize * getResources().getDisplayMetrics().density);

        TextView titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the showcase over the activity. */
    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (focusView != null && focusView.getWidth() > 0) {
            int[] focusLocation = new int[2];
            int[] ownLocation = new int[2];
            focusView.getLocationInWindow(focusLocation);
            getLocationInWindow(ownLocation);
            float centerX = focusLocation[0] - ownLocation[0] + focusView.getWidth() / 2f;
            float centerY = focusLocation[1] - ownLocation[1] + focusView.getHeight() / 2f;
            // Only a ring is drawn, and the dimming also covers the focused view, unlike
            // FancyShowCase, which leaves the focused area clear of the overlay.
            canvas.drawCircle(centerX, centerY, Math.max(focusView.getWidth(), focusView.getHeight()) / 2f, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private int backgroundColor = Color.BLACK;
        private int borderColor = Color.WHITE;
        private int borderSize = 2;
        private String title;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder focusBorderColor(int color) {
            borderColor = color;
            return this;
        }

        public Builder focusBorderSize(int size) {
            borderSize = size;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
