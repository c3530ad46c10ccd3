// Stand-in for the support library's ItemTouchHelper with the members the app uses: a swipe
// callback with its directions.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;

public class ItemTouchHelper {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    final Callback callback;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public abstract static class Callback {
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }

    public abstract static class SimpleCallback extends Callback {
        final int dragDirs;
        final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
            this.swipeDirs = swipeDirs;
        }
    }
}
