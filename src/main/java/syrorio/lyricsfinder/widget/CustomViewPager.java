/*
 * Hands touches to ViewPager only while paging is enabled. When it is disabled, both touch hooks
 * return false, so swipes are neither taken from children nor handled, while pages can still be
 * changed in code.
 */
package syrorio.lyricsfinder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (the review dialog turns pages with its buttons).
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pagingEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return pagingEnabled && super.onTouchEvent(e);
    }
}
