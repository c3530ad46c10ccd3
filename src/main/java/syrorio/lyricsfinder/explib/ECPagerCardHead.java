/*
 * A plain FrameLayout that holds a card's header views once they are added.
 */
package syrorio.lyricsfinder.explib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The header of a card, filled by ItemPagerAdapter.bindItem.
 */
public class ECPagerCardHead extends FrameLayout {
    public ECPagerCardHead(Context context) {
        super(context);
    }
}
