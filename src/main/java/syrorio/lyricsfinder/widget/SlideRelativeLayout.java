/*
 * Lets the user swipe right to slide this layout's parent off screen. onInterceptTouchEvent claims
 * rightward, mostly horizontal drags from children, and onTouchEvent scrolls the parent by the
 * drag. On release, the Scroller slides the parent out or back, and computeScroll reports to
 * OnFinishedListener when a slide-out ends. A fast rightward, upward fling instead rotates the
 * parent 90 degrees and reports finished through the handler after 800 ms.
 */
package syrorio.lyricsfinder.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlideRelativeLayout extends RelativeLayout {
	private ViewGroup parentView;
	private GestureDetector gestureDetector;
	private int downX, downY;
	private int width;
	private Scroller scroller;
	/**
	 * True only for the slide-out scroll, so computeScroll notifies the listener after a slide-out
	 * but not after a snap-back.
	 */
	private boolean finishPending;
	/**
	 * Once a qualifying fling sets this, later MOVE and UP events skip drag and release handling.
	 */
	private boolean flinged;
	/**
	 * Horizontal distance from downX at the latest move. It is positive when the finger is right
	 * of the down point.
	 */
	private int dragDelta;
	/**
	 * When true, moves are never intercepted from children, but touches that reach this layout
	 * directly are still handled.
	 */
	public boolean scrollLocked;
	public boolean touchInterceptDisabled = false;

	private OnFinishedListener onFinishedListener;
	/**
	 * Delivers the delayed finish notification after a fling rotation. It runs on the thread that
	 * created the layout.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (onFinishedListener != null) {
				onFinishedListener.onFinished();
			}
		};
	};

	public SlideRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void computeScroll() {
		// On the last frame, computeScrollOffset still returns true but marks the scroller
		// finished, so the listener fires once per slide-out.
		if (scroller.computeScrollOffset()) {
			int newPos = scroller.getCurrX();
			// Scrolling the parent moves its whole content. A negative x shifts it to the right.
			parentView.scrollTo(newPos, 0);
			postInvalidate();
			if (scroller.isFinished()) {
				if (onFinishedListener != null && finishPending) {
					onFinishedListener.onFinished();
				}
			}
		}
	}

	public OnFinishedListener getOnFinishedListener() {
		return this.onFinishedListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			gestureDetector.onTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			boolean intercept = false;
			if (scrollLocked == false) {
				int dY = (int) Math.abs(ev.getY() - downY);
				int dX = (int) (ev.getX() - downX);
				// Example: down at x=100, move to x=115 with y changed by 4. Then dX=15 is above
				// 10 and above 4, so the drag is taken. Leftward or mostly vertical moves stay
				// with the children.
				intercept = Math.abs(dX) > dY && dX > 10;
			}
			if(touchInterceptDisabled) return false;
			return intercept;
		default:
			return false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Touch and scroll handling read parentView and width, so the layout must have been
			// laid out before gestures arrive.
			parentView = (ViewGroup) getParent();
			width = getWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (flinged) break;
			dragDelta = (int) (event.getX() - downX);
			if (Math.abs(dragDelta) > 10) {
				// A leftward drag is applied only while the parent is already scrolled. This lets
				// it move back toward zero, but a leftward drag from rest does nothing.
				if (parentView.getScrollX() != 0 || dragDelta >= 0) {
					parentView.scrollBy(-dragDelta, 0);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (flinged) break;
			int startX = parentView.getScrollX();
			// Past a quarter of the width the parent slides out, otherwise it snaps back
			if (startX < -width / 4) {
				final int delta = -(width + startX);
				scroller.startScroll(startX, 0, delta + 1, 0, 500);
				finishPending = true;
			} else {
				scroller.startScroll(startX, 0, -startX, 0, 500);
				finishPending = false;
			}
			postInvalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, 
		new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocities are in pixels per second, and negative velocityY means upward. The
				// pivot is the parent's bottom, at width plus the last drag offset.
				if (velocityX > 150 && velocityY < -50) {
					flinged = true;
					rotateView(width  + dragDelta, parentView.getHeight(), parentView);
					SlideRelativeLayout.this.dragDelta = 0;
					// The 800 ms delay matches the rotation's duration, so the listener is called
					// as the animation ends.
					handler.sendEmptyMessageDelayed(0, 800);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});
	}

	public interface OnFinishedListener {
		public abstract void onFinished();
	}

	public void rotateView(int pivotX, int pivotY, View target) {
		// The positive 90 degrees turn clockwise. setFillAfter keeps the target drawn in its
		// rotated end state after the animation.
		RotateAnimation ra = new RotateAnimation(0f, 90f, pivotX, pivotY);
		ra.setDuration(800);
		ra.setFillAfter(true);
		target.startAnimation(ra);
	}

}
