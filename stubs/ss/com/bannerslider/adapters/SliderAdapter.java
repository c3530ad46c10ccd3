// Stand-in for the banner slider library's adapter: the app says how many slides there are and
// binds each slide's image holder (ss.com.bannerslider.viewholder.ImageSlideViewHolder).
package ss.com.bannerslider.adapters;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ss.com.bannerslider.viewholder.ImageSlideViewHolder imageSlideViewHolder);
}
