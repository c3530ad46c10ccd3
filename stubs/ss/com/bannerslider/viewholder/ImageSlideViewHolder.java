// Stand-in for the banner slider library's image slide holder: bindImageSlide(url) shows the image at that URI
// (android.resource, content or file) in the slide.
package ss.com.bannerslider.viewholder;

import android.net.Uri;
import android.widget.ImageView;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        imageView.setImageURI(Uri.parse(url));
    }
}
