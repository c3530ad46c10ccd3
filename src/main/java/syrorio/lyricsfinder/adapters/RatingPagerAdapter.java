/*
 * Supplies the two pages of a rating pager, each inflated from one layout; the last page hides its
 * label and makes its rating bar read-only. A rating change enables a submit button found from the
 * root view, keeps the rating at 1 or more, stores the rounded value in SongReviewDialog.rating
 * and sets a label. Other code can send a message to the static handler, which checks the page's
 * text length and then hands the text to SongReviewDialog and signals its reviewHandler.
 */
package syrorio.lyricsfinder.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.widget.SongReviewDialog;

/**
 * Pages are keyed by their own root view: instantiateItem returns the inflated view,
 * isViewFromObject compares by identity, and destroyItem removes that same view from the pager.
 */
public class RatingPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    public static Handler handler;

    public RatingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Two pages, positions 0 and 1, so position 1 is the one treated as last.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view;

        view = inflater.inflate(R.layout.rating_slide, null);
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        final MaterialEditText editText = view.findViewById(R.id.feelings_text_view);
        final TextView ratingText = view.findViewById(R.id.rating_text_view);

        // this is the last page
        if (position == getCount() - 1) {
            // On the last page the label is hidden and the bar becomes an indicator the user
            // cannot change.
            ratingText.setVisibility(View.GONE);
            ratingBar.setIsIndicator(true);
        } else {
            ratingBar.setIsIndicator(false);
        }

        // Static and replaced by every instantiateItem call, so a message sent to it acts on the
        // text field of the page instantiated last.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Text over getMaxCharacters shows an error and signals nothing. Otherwise the
                // text goes to SongReviewDialog.reviewText and reviewHandler is signalled.
                if (editText.getText().length() > editText.getMaxCharacters()) {
                    editText.setError("To Much Characters!");
                } else {
                    SongReviewDialog.reviewText = editText.getText().toString();
                    Handler reviewHandler = SongReviewDialog.reviewHandler;
                    reviewHandler.sendMessage(reviewHandler.obtainMessage());
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The submit button is looked up from the root of the whole view hierarchy, not
                // this page, and any rating change enables it.
                view.getRootView().findViewById(R.id.submitButton).setEnabled(true);
                enforceMinRating(ratingBar, rating);
                // Read after enforceMinRating so the stored value reflects the raised rating: 0.5
                // becomes 1, and 3.5 rounds to 4.
                SongReviewDialog.rating = Math.round(ratingBar.getRating());
                if (!ratingBar.isIndicator()) {
                    Log.d("SDdd", "onRatingChanged: " + rating);
                }

                // The label uses the rating passed in, not the raised one: 0.5 gives Hated it, 2.5
                // gives It's OK and 4.5 gives Loved it.
                if (rating <= 1)
                    ratingText.setText("Hated it");
                else if (rating <= 2)
                    ratingText.setText("Disliked it");
                else if (rating <= 3)
                    ratingText.setText("It's OK");
                else if (rating <= 4)
                    ratingText.setText("Liked it");
                else
                    ratingText.setText("Loved it");
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    default:
                        Toast.makeText(context, "Slide 3 Clicked", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Clicking the second page raises a rating below 1 to 1.
                        enforceMinRating(ratingBar, ratingBar.getRating());
                        break;
                    case 0:
                        break;
                }
            }
        });

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    /**
     * Only ratings below 1 are changed; a rating of 1 or more is left as it is.
     */
    private void enforceMinRating(RatingBar ratingBar, float rating) {
        if (rating < 1.0f) {
            ratingBar.setRating(1.0f);
        }
    }
}
