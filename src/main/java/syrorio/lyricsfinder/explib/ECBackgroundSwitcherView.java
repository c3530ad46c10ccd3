/*
 * Shows the front card's image, cropped to fill the view; ECPagerView calls
 * updateCurrentBackground on each card change.
 */
package syrorio.lyricsfinder.explib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Full-screen background behind the cards: the image of the card in front.
 */
public class ECBackgroundSwitcherView extends ImageView {
    public ECBackgroundSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    void updateCurrentBackground(ItemPagerAdapter adapter, int position) {
        // Picasso loads the image off the main thread and sets it here when it is ready.
        Picasso.get().load(adapter.getItem(position).getImageUrl()).into(this);
    }
}
