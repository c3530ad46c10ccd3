// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): an overlay on the activity that
// dims the screen, rings the target view and shows the title in a box beside it; a tap dismisses
// it as its DismissType says and tells the GuideListener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View target;
    private final TextView messageView;
    private final Gravity gravity;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final RectF targetRect = new RectF();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private GuideView(Context context, View target, String title, Gravity gravity, DismissType dismissType,
                      GuideListener listener) {
        super(context);
        this.target = target;
        this.gravity = gravity;
        this.dismissType = dismissType;
        this.listener = listener;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(3 * density);

        int padding = (int) (12 * density);
        messageView = new TextView(context);
        messageView.setText(title);
        messageView.setTextSize(18);
        messageView.setTextColor(Color.BLACK);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the guide over the activity that holds the target. */
    public void show() {
        Activity activity = findActivity(getContext());
        ViewGroup root = (ViewGroup) (activity != null ? activity.getWindow().getDecorView() : target.getRootView());
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void updateTargetRect() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        float left = targetLocation[0] - ownLocation[0];
        float top = targetLocation[1] - ownLocation[1];
        targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        int width = messageView.getMeasuredWidth();
        int height = messageView.getMeasuredHeight();
        int margin = (int) (16 * density);
        int x = gravity == Gravity.center
                ? (getWidth() - width) / 2
                : (int) Math.max(0, Math.min(getWidth() - width, targetRect.centerX() - width / 2f));
        // Under the target when it is in the upper half of the screen, else over it.
        int y = targetRect.centerY() < getHeight() / 2f
                ? (int) targetRect.bottom + margin
                : (int) targetRect.top - margin - height;
        messageView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + 6 * density;
        // The target is dimmed like the rest of the screen and only ringed, unlike GuideView,
        // which clears the area round the target so that it shows undimmed.
        canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), radius, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            boolean onTarget = targetRect.contains(x, y);
            boolean onMessage = x >= messageView.getLeft() && x <= messageView.getRight()
                    && y >= messageView.getTop() && y <= messageView.getBottom();
            // With targetView dismissal, a tap on the target only dismisses the guide in this
            // stub, unlike GuideView, which also performs a click on the target view.
            if (dismissType == DismissType.anywhere
                    || (dismissType == DismissType.targetView && onTarget)
                    || (dismissType == DismissType.outside && !onMessage)) {
                dismiss();
            }
        }
        // The guide keeps the touches from the views under it.
        return true;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private Gravity gravity = Gravity.auto;
        private DismissType dismissType = DismissType.targetView;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, targetView, title, gravity, dismissType, guideListener);
        }
    }
}
