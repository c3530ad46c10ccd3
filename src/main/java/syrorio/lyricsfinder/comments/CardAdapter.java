/*
 * Fills each card of the comments pager. For each CommentGroup it builds a header with the artist,
 * title, album, cover image, rating and page index, and a list of replies below it. Two paths lead
 * from a card to the details screen. The title button plays a short pulse and then calls
 * openDetails. A tap on the header flips the card and, half a second later, shows the activity's
 * back button, which is wired to openDetails. Navigation and shared state go through the owning
 * CommentsActivity.
 */
package syrorio.lyricsfinder.comments;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.explib.ItemPagerAdapter;

import java.util.List;

class CardAdapter extends ItemPagerAdapter {
    /**
     * This field is used to reach resources and views and to call openDetails and the pager.
     * CommentsActivity passes itself for both this and the context parameter.
     */
    final CommentsActivity activity;

    CardAdapter(CommentsActivity activity, Context context, List<CommentGroup> items) {
        super(context, items);
        this.activity = activity;
    }

    @Override
    public void bindItem(LayoutInflater inflater, ViewGroup headerView, ListView listView, CommentGroup comments) {
        // Every item must be a CommentsResponse; any other CommentGroup here throws
        // ClassCastException.
        final CommentsResponse response = (CommentsResponse)comments;
        CommentRepliesAdapter adapter = new CommentRepliesAdapter(activity.getApplicationContext(), response.getComments());
        listView.setAdapter(adapter);
        listView.setDivider(activity.getResources().getDrawable(R.drawable.list_divider));
        // This is half a dp in pixels, truncated by the cast: at density 2.0 it is 1 px, and at
        // 3.0 it is 1.5 and becomes 1.
        listView.setDividerHeight((int) CommentsActivity.dpToPx(activity.getApplicationContext(), 0.5f));
        listView.setSelector(R.drawable.selectbox);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.TRANSPARENT);

        View view = new View(activity.getApplicationContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.com_facebook_grayed_out));

        // The overlay is added before the inflated layout, so it fills the header behind the card
        // content.
        headerView.addView(view);
        inflater.inflate(R.layout.dialog_fragment, headerView);
        final TextView title = ((TextView)headerView.findViewById(R.id.title));
        title.setText(response.getArtist());
        final TextView titleButton = headerView.findViewById(R.id.comment_card_title_button);
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With PulseInterpolator the scale reaches 0.9 halfway through the 200 ms and
                // returns to about 1.0 by the end. The button shrinks and springs back, and only
                // then does onAnimationEnd open the details.
                ViewCompat.animate(titleButton).setDuration(200).scaleX(0.9f).scaleY(0.9f).
                        setInterpolator(activity.new PulseInterpolator())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View v) {

                            }

                            @Override
                            public void onAnimationEnd(View v) {
                                activity.openDetails(response);
                            }

                            @Override
                            public void onAnimationCancel(View v) {

                            }
                        }).withLayer().start();
            }
        });
        ImageView avatarView = (ImageView)headerView.findViewById(R.id.avatar_view);

        Picasso.get().load(response.getImageUrl()).into(avatarView);

        ((TextView)headerView.findViewById(R.id.content)).setText(response.getTitle());
        ((TextView)headerView.findViewById(R.id.message)).setText(response.getAlbum());
        ((TextView)headerView.findViewById(R.id.rating_text)).setText(String.format("%.1f", response.getRating()));
        ((TextView)headerView.findViewById(R.id.rating_count)).setText(" " + response.getPageIndex());
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // flipCard below runs at once, but the back button appears only after 500 ms. The
                // Handler posts to the thread that handled the click.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        activity.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.openDetails(response);
                            }
                        });
                    }
                }, 500);

                activity.pagerView.flipCard();
            }
        });
    }

}
