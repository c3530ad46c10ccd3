// Stand-in for the banner slider library's adapter: the app says how many slides there are and
// binds each slide's image holder (ss.com.bannerslider.h.a_2).
package ss.com.bannerslider.adapters;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ss.com.bannerslider.h.a_2 imageSlideViewHolder);
}
