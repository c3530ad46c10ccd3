// Stand-in for the banner slider library's image slide holder: a(url) shows the image at that URI
// (android.resource, content or file) in the slide.
package ss.com.bannerslider.h;

import android.net.Uri;
import android.widget.ImageView;

public class a_2 {
    public final ImageView imageView;

    public a_2(ImageView imageView) {
        this.imageView = imageView;
    }

    public void a(String url) {
        imageView.setImageURI(Uri.parse(url));
    }
}
