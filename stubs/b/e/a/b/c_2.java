// Stand-in wrapper: the app's short names for Universal Image Loader's DisplayImageOptions and its
// Builder (real jar in the pom).
package b.e.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class b_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public b_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** showImageOnLoading */
        public b_2 b(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageForEmptyUri and showImageOnFail */
        public b_2 a(int imageRes) {
            builder.showImageForEmptyUri(imageRes).showImageOnFail(imageRes);
            return this;
        }

        /** resetViewBeforeLoading */
        public b_2 b(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
