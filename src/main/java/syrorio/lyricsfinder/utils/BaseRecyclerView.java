/*
 * setAdapter moves the observer from the old adapter to the new one. updateEmptyView runs on an
 * adapter swap, on setEmptyView and on onChanged, and it shows exactly one of this list and the
 * empty view.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView that shows an empty view, with a given text, while its adapter has no items.
 */
public class BaseRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only onChanged is overridden, so item-range notifications such as notifyItemInserted leave
     * the empty view as it was, while notifyDataSetChanged refreshes it.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(Context context, View emptyView, String text) {
        this.emptyView = emptyView;
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering keeps a replaced adapter from toggling this view later.
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // With no empty view set, this list's visibility is never changed.
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
