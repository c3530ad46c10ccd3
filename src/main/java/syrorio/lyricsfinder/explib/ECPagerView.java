/*
 * Holds one card at a time, built fresh by ItemPagerAdapter.createCard whenever the front position
 * changes. showCard is the only path for turning: it rebuilds the card closed, sizes it, then
 * updates the background switcher and the listener. The open state changes only through flipCard,
 * which canGoBack also uses. The gesture detector sees touches before the children, so a fling
 * over the card's list still turns the card.
 */
package syrorio.lyricsfinder.explib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Shows one card of an ItemPagerAdapter at a time: a horizontal swipe turns to the next or
 * previous card, flipCard opens the card in front to show its list, canGoBack closes it again.
 */
public class ECPagerView extends FrameLayout {
    private ItemPagerAdapter adapter;
    private ECBackgroundSwitcherView backgroundSwitcher;
    private OnCardSelectedListener listener;
    /**
     * Null until a card is first shown.
     */
    private ECPagerCardContentList card;
    private int position;
    private boolean open;
    private final GestureDetector swipes;

    public interface OnCardSelectedListener {
        void onCardSelected(int currentPosition, int previousPosition, int itemsCount);
    }

    public ECPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // While a card is open, and for flings more vertical than horizontal, the gesture
                // is left to the card's list.
                if (open || Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                // A leftward fling (negative velocity) goes to the next card and a rightward one
                // to the previous. At either end showCard returns false, so the fling is not
                // consumed.
                return showCard(position + (velocityX < 0 ? 1 : -1));
            }
        });
    }

    public void setPagerViewAdapter(ItemPagerAdapter adapter) {
        this.adapter = adapter;
        // An empty adapter makes showCard return false, so no card appears.
        showCard(0);
    }

    public void setBackgroundSwitcherView(ECBackgroundSwitcherView view) {
        backgroundSwitcher = view;
        if (card != null)
            backgroundSwitcher.updateCurrentBackground(adapter, position);
    }

    /** The listener hears of the card in front at once, then of each turn. */
    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        this.listener = listener;
        if (card != null)
            listener.onCardSelected(position, position, adapter.getCount());
    }

    /** Brings the card at this position to the front; false when there is none. */
    public boolean showCard(int newPosition) {
        if (adapter == null || newPosition < 0 || newPosition >= adapter.getCount())
            return false;
        int previous = position;
        position = newPosition;
        // Reset before cardLayout so the new card gets the closed size.
        open = false;
        removeAllViews();
        card = adapter.createCard(position);
        addView(card, cardLayout());
        if (backgroundSwitcher != null)
            backgroundSwitcher.updateCurrentBackground(adapter, position);
        if (listener != null)
            listener.onCardSelected(position, previous, adapter.getCount());
        return true;
    }

    private LayoutParams cardLayout() {
        if (open)
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A closed card takes four fifths of the screen width and is centred; for example, 1080
        // pixels gives 864.
        return new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Opens the card in front to show its list, or closes it when open. */
    public void flipCard() {
        if (card == null)
            return;
        open = !open;
        // A card whose bindItem set no list adapter only changes size.
        if (card.getContentListItemAdapter() != null) {
            if (open)
                card.expandContentItems();
            else
                card.collapseContentItems();
        }
        card.setLayoutParams(cardLayout());
        card.scrollToTop();
    }

    /** Closes an open card and answers true, or answers false when none is open. */
    public boolean canGoBack() {
        if (!open)
            return false;
        flipCard();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a fling is recognised takes the rest of the gesture away from the
        // children.
        return swipes.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipes.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
