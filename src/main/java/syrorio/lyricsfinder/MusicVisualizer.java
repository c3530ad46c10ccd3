package syrorio.lyricsfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * Draws three bars with random heights. They are redrawn about every 120 ms while the window is
 * visible.
 */
public class MusicVisualizer extends View {

    Random r = new Random();
    Paint paint = new Paint();

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before invalidate keeps the loop going, and each run schedules exactly one
            // next run.
            MusicVisualizer.this.postDelayed(this, 120);
            MusicVisualizer.this.invalidate();
        }
    };

    public MusicVisualizer(Context context) {
        super(context);
        new MusicVisualizer(context, null);
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing pending posts first keeps a single refresh chain rather than two running side
        // by side.
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int minBarHeight = 40;
        // r.nextInt needs a positive bound, so it is at least 1: below 39 px (the 40dp rows on a
        // low-density screen) (int)(getHeight() / 1.5f) - 25 is 0 or less. At 300 px the bound
        // is 175, so each bar top lands between 86 and 260 and every bar bottom sits at 285.
        int maxBarHeight = Math.max(1, (int)(getHeight() / 1.5f) - 25);

        paint.setStyle(Paint.Style.FILL);

        //Bar 1
        canvas.drawRect(dpToPx(0), getHeight() - (minBarHeight + r.nextInt(maxBarHeight)), dpToPx(7), getHeight() - 15, paint);

        //Bar 2
        canvas.drawRect(dpToPx(10), getHeight() - (minBarHeight + r.nextInt(maxBarHeight)), dpToPx(17), getHeight() - 15, paint);

        //Bar 3
        canvas.drawRect(dpToPx(20), getHeight() - (minBarHeight + r.nextInt(maxBarHeight)), dpToPx(27), getHeight() - 15, paint);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE matches neither branch, so the refresh loop keeps running then. Only GONE
        // stops it.
        if (visibility == GONE) {
            removeCallbacks(refreshTask);
        } else if (visibility == View.VISIBLE) {
            removeCallbacks(refreshTask);
            post(refreshTask);
        }
    }

    //Sets color for the bars
    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }

}
