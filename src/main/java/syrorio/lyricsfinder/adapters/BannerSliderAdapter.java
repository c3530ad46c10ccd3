/*
 * Gives the banner slider one image slide per URL in BannerUrls.URLS, binding each position to the
 * URL at the same index.
 */
package syrorio.lyricsfinder.adapters;

import syrorio.lyricsfinder.utils.BannerUrls;
import ss.com.bannerslider.adapters.SliderAdapter;

public class BannerSliderAdapter extends SliderAdapter {

    private String[] urls;

    public BannerSliderAdapter() {
        urls = BannerUrls.URLS;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero slides instead of a failure.
        return (urls != null) ? urls.length : 0;
    }

    @Override
    public void onBindImageSlide(int position, ss.com.bannerslider.viewholder.ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(urls[position]);
    }

}
