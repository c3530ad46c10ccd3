// Stand-in for a Picasso blur Transformation (obfuscated name): a_2(radius, sampling) scales the
// image down by sampling and box-blurs it with the radius.
package d.a.a.a;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class a_2 implements Transformation {
    private final int radius;
    private final int sampling;

    public a_2(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] in = new int[w * h], out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -radius; dy <= radius; dy++)
                    for (int dx = -radius; dx <= radius; dx++) {
                        int px = Math.min(w - 1, Math.max(0, x + dx)), py = Math.min(h - 1, Math.max(0, y + dy));
                        int c = in[py * w + px];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        count++;
                    }
                out[y * w + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        if (small != source)
            small.recycle();
        source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur(" + radius + "," + sampling + ")";
    }
}
