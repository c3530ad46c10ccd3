// Stand-in for the EasyTabs library: a row of tab views (its children) over a ViewPager. Tapping a
// tab shows its page; the tab of the shown page is marked selected and drawn fully opaque.
package com.loicteillard.easytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EasyTabs extends LinearLayout {
    private PagerListener pagerListener;

    public EasyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the tabs to the pager and shows the page at position. */
    public void setViewPager(final ViewPager pager, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(v -> pager.setCurrentItem(page));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                select(page);
                if (pagerListener != null) {
                    pagerListener.onPageSelected(page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setCurrentItem(position);
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }

    public void setPagerListener(PagerListener listener) {
        pagerListener = listener;
    }

    /** Told the position of each page the pager moves to. */
    public interface PagerListener {
        void onPageSelected(int position);
    }
}
