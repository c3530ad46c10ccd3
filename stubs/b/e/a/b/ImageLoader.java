// Stand-in wrapper: the app's obfuscated name for Universal Image Loader's ImageLoader
// (com.nostra13.universalimageloader, real jar in the pom); all work is done by the real one.
package b.e.a.b;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader real() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public void init(ImageLoaderConfiguration configuration) {
        real().init(configuration.configuration);
    }

    public void displayImage(String uri, ImageView imageView, c_2 options) {
        real().displayImage(uri, imageView, options.options);
    }
}
