/*
 * Drives a single inflated slide view that is refilled in place for each page. Every move goes
 * through showSlide, which sets page, redraws the view, the position dots and the button label,
 * then tells the page listener. next chooses between moving on and finishing, while swipes only
 * move between slides and never finish.
 */
package syrorio.lyricsfinder.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.tutorial.listener.OnPageChangedListener;
import syrorio.lyricsfinder.tutorial.listener.OnSlidesFinishedListener;
import syrorio.lyricsfinder.utils.SwipeTouchListener;

import java.util.ArrayList;

/**
 * Shows the slides one at a time inside the given root view. Next (or a swipe left) goes to the
 * following slide, a swipe right goes back; Next on the last slide finishes.
 */
public class SlidesController {
    private ArrayList<Slide> slides;
    private int page;
    private View slideView;
    private ImageView imageView, hintImageView;
    private TextView titleView, textView, dotsView;
    private Button nextButton;
    private OnPageChangedListener onPageChangedListener;
    private OnSlidesFinishedListener onSlidesFinishedListener;

    public SlidesController(View root, ArrayList<Slide> slides, Context context) {
        this.slides = slides;
        // Inflated without attaching so that root supplies the layout params, then added
        // explicitly; root must be a ViewGroup or the cast throws.
        slideView = LayoutInflater.from(context).inflate(R.layout.tutorial_slide, (ViewGroup) root, false);
        ((ViewGroup) root).addView(slideView);
        imageView = slideView.findViewById(R.id.tutorial_image);
        hintImageView = slideView.findViewById(R.id.tutorial_hint_image);
        titleView = slideView.findViewById(R.id.tutorial_title);
        textView = slideView.findViewById(R.id.tutorial_text);
        dotsView = slideView.findViewById(R.id.tutorial_dots);
        nextButton = slideView.findViewById(R.id.tutorial_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        slideView.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void onSwipeLeft() {
                // The bounds checks keep swipes inside the list, so a swipe left on the last slide
                // does nothing.
                if (page < SlidesController.this.slides.size() - 1)
                    showSlide(page + 1);
            }

            @Override
            public void onSwipeRight() {
                if (page > 0)
                    showSlide(page - 1);
            }
        });
        // No listener can be set yet, so the first slide's page change reaches none; an empty
        // slide list throws here from get(0).
        showSlide(0);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListener = listener;
    }

    public void setOnSlidesFinishedListener(OnSlidesFinishedListener listener) {
        onSlidesFinishedListener = listener;
    }

    private void next() {
        if (page < slides.size() - 1) {
            showSlide(page + 1);
        } else if (onSlidesFinishedListener != null) {
            onSlidesFinishedListener.onSlidesFinished();
        }
    }

    private void showSlide(int index) {
        page = index;
        Slide slide = slides.get(index);
        slideView.setBackgroundColor(slide.getColor());
        imageView.setImageResource(slide.getImage());
        hintImageView.setImageResource(slide.getHintImage());
        titleView.setText(slide.getTitle());
        textView.setText(slide.getText());

        StringBuilder dots = new StringBuilder();
        // There is one mark per slide, and the current slide's mark differs; for example, with 3
        // slides at index 1 the marks read other, current, other. trim drops the trailing space.
        for (int i = 0; i < slides.size(); i++)
            dots.append(i == index ? "\u25CF " : "\u25CB ");
        dotsView.setText(dots.toString().trim());
        // The last slide's button reads done, because Next there finishes.
        nextButton.setText(index == slides.size() - 1 ? R.string.tutorial_done : R.string.tutorial_next);

        if (onPageChangedListener != null)
            onPageChangedListener.onPageChanged(index, slides.size());
    }
}
