// Stand-in wrapper: the app's short names for Universal Image Loader's ImageLoader (real jar in the
// pom): b() = getInstance(), a(uri, view, options) = displayImage.
package b.e.a.b;

import android.widget.ImageView;

public class d_2 extends ImageLoader {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 b() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        displayImage(uri, imageView, options);
    }
}
