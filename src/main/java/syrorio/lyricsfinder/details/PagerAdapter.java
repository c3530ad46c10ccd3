/*
 * Supplies the details screen's three pages by position; FragmentPagerAdapter asks for a fragment
 * only when it has none for that position.
 */
package syrorio.lyricsfinder.details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The details screen's three tabs: the artist's carousels, the song, its lyrics.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 3, so only position 2 reaches the default branch.
        switch (position) {
            case 0:
                return new SnapCarouselFragment();
            case 1:
                return new DetailsFragment();
            default:
                return new DetailsFragment2();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
