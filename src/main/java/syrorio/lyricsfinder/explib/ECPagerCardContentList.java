/*
 * A ListView for a pager card's content that adds a header view in every constructor, remembers an
 * ItemListAdapter when one is set, can block drag gestures, and can animate its own width. Touch
 * dispatch drops move and scroll events while blocked, and turns an up event into a cancel when
 * the finger lifts over a different row than it went down on, so drags do not click items.
 * collapseContentItems and expandContentItems forward to the adapter and need an ItemListAdapter
 * to have been set first.
 */
package syrorio.lyricsfinder.explib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ECPagerCardContentList extends ListView {
	private boolean blocked;
	/**
	 * Row under the finger at ACTION_DOWN, compared with the row at ACTION_UP.
	 */
	private int downPosition;
	private ECPagerCardHead headView;
	private ItemListAdapter contentAdapter;

	public ECPagerCardContentList(Context context) {
		super(context);
		initHeader(context);
	}

	public ECPagerCardContentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public ECPagerCardContentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	public void initHeader(Context context) {
		headView = new ECPagerCardHead(context);
		headView.setBackgroundColor(0xffff0000);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added in the constructor, before any adapter is set, so the header sits at position 0.
		addHeaderView(headView);
	}

	public void scrollToTop() {
		smoothScrollToPosition(0);
	}

	protected final void collapseContentItems() {
		// Throws NullPointerException if the current adapter is not an ItemListAdapter, since
		// contentAdapter is then null.
		getContentListItemAdapter().collapseItems();
	}

	protected final void expandContentItems() {
		getContentListItemAdapter().expandItems();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
		if (blocked && action == MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (blocked && action == MotionEvent.ACTION_SCROLL) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downPosition = pointToPosition((int) event.getX(), (int) event.getY());
			return super.dispatchTouchEvent(event);
		}
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (action == MotionEvent.ACTION_UP) {
			// Down on row 3 and up on row 4 becomes a cancel, so neither row gets a click.
			if (position != downPosition) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public ItemListAdapter getContentListItemAdapter() {
		return contentAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Other adapters are still displayed, but contentAdapter keeps its earlier value.
		if (ItemListAdapter.class.isInstance(adapter)) {
			contentAdapter = (ItemListAdapter)adapter;
		}
	}

	protected ECPagerCardHead getHeadView() {
		return headView;
	}

	protected void animateWidth(int targetWidth, int duration, int startDelay) {
		// Pins the width to the current pixel size so a match or wrap value cannot override the
		// animated widths.
		getLayoutParams().width = getWidth();
		ValueAnimator animator = new ValueAnimator();
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = getLayoutParams();
				lp.width = (Integer)animation.getAnimatedValue();
				setLayoutParams(lp);
			}
		});
		// Each frame writes the animated value into lp.width and calls setLayoutParams to request
		// a new layout.
		animator.setIntValues(getWidth(), targetWidth);
		animator.setStartDelay(startDelay);
		animator.setDuration(duration);
		animator.start();
	}
}
