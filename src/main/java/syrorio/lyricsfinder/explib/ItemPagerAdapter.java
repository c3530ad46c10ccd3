/*
 * Builds ECPagerView's cards from a list of groups. createCard makes the card view, hands it to
 * the subclass's bindItem to fill, then starts it closed. getCount and getItem read the same list,
 * which is kept by reference, so changes to that list show in cards built later.
 */
package syrorio.lyricsfinder.explib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * Makes the cards of an ECPagerView, one per group: bindItem fills the card's header and list.
 */
public abstract class ItemPagerAdapter {
    private final Context context;
    private final List<CommentGroup> items;

    public ItemPagerAdapter(Context context, List<CommentGroup> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void bindItem(LayoutInflater inflater, ViewGroup headerView, ListView listView, CommentGroup data);

    public int getCount() {
        return items.size();
    }

    public CommentGroup getItem(int position) {
        return items.get(position);
    }

    /** A closed card for the group at this position. */
    ECPagerCardContentList createCard(int position) {
        ECPagerCardContentList card = new ECPagerCardContentList(context);
        // The card itself is passed as the ListView and supplies the header view, so bindItem
        // fills the card directly.
        bindItem(LayoutInflater.from(context), card.getHeadView(), card, items.get(position));
        // Only a card with a list adapter can be collapsed; new cards start closed to match
        // ECPagerView's closed size.
        if (card.getContentListItemAdapter() != null)
            card.collapseContentItems();
        return card;
    }
}
