// Stand-in for the support library's RecyclerView, small and without recycling: whenever the
// adapter or its data change, the next layout pass creates and binds one holder per item and
// stacks the item views in a line, vertically or horizontally per its LinearLayoutManager, with
// the item decorations' offsets between them. A drag along that line scrolls it (when the items
// are longer than the view); item touch listeners are offered the touches first, as in the
// library.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };
    private boolean dataChanged;
    private OnItemTouchListener activeListener;
    private final int touchSlop;
    private float downPos, lastPos;
    private boolean dragging;
    private int contentLength;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        dataChanged = true;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        observer.onChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The flag is ignored here, unlike the library, which uses it to avoid remeasuring itself when
     * only the adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The animator is ignored and item changes show at once, where the library animates them with
     * it.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The item view at (x, y) in this view's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** The holder of the given item view. */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /** The adapter position of the given item view. */
    public int getChildPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    private boolean vertical() {
        return layoutManager == null || layoutManager.orientation == LinearLayoutManager.VERTICAL;
    }

    /** One holder per item, created and bound afresh; the old holders lose their positions. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        dataChanged = false;
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViewsInLayout();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int count = adapter.getItemCount();
        // Every item gets a new holder and stays a child view even when off screen, while the
        // library creates and binds only the visible items and reuses their holders.
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            LayoutParams params = holder.itemView.getLayoutParams();
            if (!checkLayoutParams(params)) {
                params = params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
            }
            addViewInLayout(holder.itemView, -1, params, true);
        }
    }

    private Rect offsets(View child) {
        Rect total = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this);
            total.left += one.left;
            total.top += one.top;
            total.right += one.right;
            total.bottom += one.bottom;
        }
        return total;
    }

    private static int alongSpec(int parentSpec, int padding, int childSize) {
        if (childSize >= 0) {
            return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        }
        if (childSize == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dataChanged) {
            rebuild();
        }
        boolean vertical = vertical();
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect dec = offsets(child);
            int padW = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + dec.left + dec.right;
            int padH = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + dec.top + dec.bottom;
            if (vertical) {
                child.measure(getChildMeasureSpec(widthSpec, padW, lp.width), alongSpec(heightSpec, padH, lp.height));
                along += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + dec.top + dec.bottom;
                across = Math.max(across, child.getMeasuredWidth() + padW);
            } else {
                child.measure(alongSpec(widthSpec, padW, lp.width), getChildMeasureSpec(heightSpec, padH, lp.height));
                along += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + dec.left + dec.right;
                across = Math.max(across, child.getMeasuredHeight() + padH);
            }
        }
        int width = vertical ? across : along + getPaddingLeft() + getPaddingRight();
        int height = vertical ? along + getPaddingTop() + getPaddingBottom() : across;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect dec = offsets(child);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin + dec.left;
                int top = pos + lp.topMargin + dec.top;
                child.layout(left, top, left + w, top + h);
                pos = top + h + lp.bottomMargin + dec.bottom;
            } else {
                int left = pos + lp.leftMargin + dec.left;
                int top = getPaddingTop() + lp.topMargin + dec.top;
                child.layout(left, top, left + w, top + h);
                pos = left + w + lp.rightMargin + dec.right;
            }
        }
        contentLength = pos + (vertical ? getPaddingBottom() : getPaddingRight());
        scrollBy(0, 0);
    }

    /** Scrolls along the list, kept within its items. */
    @Override
    public void scrollBy(int x, int y) {
        // Scrolling here moves this view's own scroll offset, so getScrollX and getScrollY change,
        // while the library leaves them at zero, ignores scrollTo, and moves the child views
        // instead.
        int max = Math.max(0, contentLength - (vertical() ? getHeight() : getWidth()));
        if (vertical()) {
            scrollTo(0, Math.max(0, Math.min(max, getScrollY() + y)));
        } else {
            scrollTo(Math.max(0, Math.min(max, getScrollX() + x)), 0);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : contentLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only onDraw runs for decorations; there is no onDrawOver pass, which the library runs
        // after the items are drawn.
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this);
        }
    }

    private boolean offerToListeners(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeListener = listener;
                dragging = false;
                return true;
            }
        }
        return false;
    }

    /** Follows a drag along the list; true once it has moved past the touch slop. */
    private boolean trackDrag(MotionEvent e) {
        float now = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = now;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(now - downPos) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int delta = Math.round(lastPos - now);
                    scrollBy(delta, delta);
                }
                lastPos = now;
                break;
            // On release the list stops where it is, while the library keeps it moving as a fling
            // at the release speed.
            default:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeListener = null;
        }
        if (activeListener == null && offerToListeners(e)) {
            return true;
        }
        return trackDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeListener == null && action != MotionEvent.ACTION_DOWN) {
            offerToListeners(e);
        }
        if (activeListener != null) {
            if (action != MotionEvent.ACTION_DOWN) {
                activeListener.onTouchEvent(this, e);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeListener = null;
            }
            return true;
        }
        trackDrag(e);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    /**
     * Makes and binds the item views. Its members have defaults (not abstract) because the app
     * subclasses it with a concrete class that adds only getItemViewType (ViewTypeAdapter).
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        public void onBindViewHolder(VH holder, int position) {
        }

        public int getItemCount() {
            return 0;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The holder's adapter position (NO_POSITION once its data changed). */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** The layout manager; it holds the stacking direction. */
    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
    }

    /** Offsets item views and draws beneath them. */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }

        public void onDraw(Canvas canvas, RecyclerView parent) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /** An OnItemTouchListener that intercepts nothing; subclasses override what they need. */
    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
