// Stand-in for the banner slider library's view: shows the adapter's slides one at a time, moves
// to the next every few seconds while it is attached, and marks the current one with a dot.
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ss.com.bannerslider.adapters.SliderAdapter;

public class Slider extends FrameLayout {
    public static final long INTERVAL_MS = 4000;

    private final FrameLayout slides;
    private final TextView dots;
    private int current;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (slides.getChildCount() > 0)
                show((current + 1) % slides.getChildCount());
            postDelayed(this, INTERVAL_MS);
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new FrameLayout(context);
        addView(slides, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new TextView(context);
        dots.setTextColor(Color.WHITE);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setAdapter(SliderAdapter adapter) {
        slides.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adapter.onBindImageSlide(i, new ss.com.bannerslider.viewholder.ImageSlideViewHolder(image));
            slides.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
    }

    private void show(int index) {
        current = index;
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < slides.getChildCount(); i++) {
            slides.getChildAt(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
            marks.append(i == index ? "\u25CF" : "\u25CB");
        }
        dots.setText(marks);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(advance, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
