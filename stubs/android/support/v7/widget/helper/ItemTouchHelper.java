// Stand-in for the support library's ItemTouchHelper, for swiping rows: once attached to a
// RecyclerView, a sideways drag on a row in one of the callback's swipe directions moves the row
// along; released past half the row's width, the row leaves and the callback's onSwiped is told
// the holder and direction, otherwise it slides back. Dragging rows to reorder is not offered
// (the app allows no drag directions).
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    final Callback callback;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        final int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private View row;
            private float downX, downY;

            private int direction(float dx) {
                int direction = dx > 0 ? RIGHT : LEFT;
                return (callback.getSwipeDirs() & direction) != 0 ? direction : 0;
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                    row = rv.findChildViewUnder(downX, downY);
                    return false;
                }
                float dx = e.getX() - downX;
                return e.getActionMasked() == MotionEvent.ACTION_MOVE && row != null && Math.abs(dx) > slop
                        && Math.abs(dx) > Math.abs(e.getY() - downY) && direction(dx) != 0;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                float dx = e.getX() - downX;
                int direction = direction(dx);
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    row.setTranslationX(direction == 0 ? 0 : dx);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && direction != 0 && Math.abs(dx) > row.getWidth() / 2f) {
                    // The row jumps off at once, and at 634 it snaps back at once, while the
                    // library animates both moves.
                    row.setTranslationX(direction == RIGHT ? row.getWidth() : -row.getWidth());
                    callback.onSwiped(rv.getChildViewHolder(row), direction);
                } else if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    row.setTranslationX(0);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    public abstract static class Callback {
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        abstract int getSwipeDirs();
    }

    public abstract static class SimpleCallback extends Callback {
        private final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            // dragDirs is ignored, so onMove is never called and rows can't be reordered, unlike
            // the library.
            this.swipeDirs = swipeDirs;
        }

        @Override
        int getSwipeDirs() {
            return swipeDirs;
        }
    }
}
