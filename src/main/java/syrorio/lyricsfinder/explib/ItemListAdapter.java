/*
 * Hides a card's list rows without dropping them: while collapsed, getCount reports 0, and
 * collapseItems or expandItems redraws the list.
 */
package syrorio.lyricsfinder.explib;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The list under a card's header: its items show only while the card is open.
 */
public class ItemListAdapter<T> extends ArrayAdapter<T> {
    private boolean collapsed;

    public ItemListAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {
        // The items stay in the ArrayAdapter, so expanding shows them again unchanged.
        return collapsed ? 0 : super.getCount();
    }

    public void collapseItems() {
        collapsed = true;
        notifyDataSetChanged();
    }

    public void expandItems() {
        collapsed = false;
        notifyDataSetChanged();
    }
}
