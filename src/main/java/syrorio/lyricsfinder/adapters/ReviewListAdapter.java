/*
 * Shows the review entries of one CommentsResponse as list rows, one per element of its
 * getReviews() list. Each row gets an avatar loaded by Picasso through an a_2(2, 2)
 * transformation, up to four star icons chosen from the entry's rating, and the author and comment
 * text. onCreateViewHolder inflates item_reviews_list, and ReviewViewHolder looks up the row's
 * views once so that onBindViewHolder only fills them in. A null review list counts as zero rows.
 */
package syrorio.lyricsfinder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import d.a.a.a.a_2;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.model.CommentItem;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.utils.CircleImageView;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder>
{

    private View inflatedView;
    /**
     * Source of every row: a position indexes getReviews() directly, and each element is cast to
     * CommentItem when it is bound.
     */
    private CommentsResponse song;

    public ReviewListAdapter(CommentsResponse song){
        super();
        this.song = song;
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {

        // A new transformation is built on each bind and reused for the avatar load just below.
        final Transformation transform = new a_2(2, 2);
        Picasso.get().load(((CommentItem) song.getReviews().get(position)).getAvatarUrl())
                .transform(transform)
                .into(holder.avatar);

        double rating = ((CommentItem) song.getReviews().get(position)).getRating();
        // Same .5 rounding as the rating list: 4.5 shows star1 to star4, 2.5 shows star1 and
        // star2, and below 1.5 none of these are shown.
        holder.star4.setVisibility(View.GONE);
        holder.star3.setVisibility(View.GONE);
        holder.star2.setVisibility(View.GONE);
        holder.star1.setVisibility(View.GONE);
        // All four icons are hidden first because holders are reused, so each branch only switches
        // icons on. The tests are strict, so exactly 4.4 fails the first test and shows star1 to
        // star3, while 1.4 or less shows none.
        if(rating > 4.4) {
            holder.star4.setVisibility(View.VISIBLE);
            holder.star3.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);
            holder.star1.setVisibility(View.VISIBLE);
        }
        else if(rating > 3.4){
            holder.star3.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);
            holder.star1.setVisibility(View.VISIBLE);
        }
        else if(rating > 2.4){
            holder.star2.setVisibility(View.VISIBLE);
            holder.star1.setVisibility(View.VISIBLE);
        }
        else if(rating > 1.4){
            holder.star1.setVisibility(View.VISIBLE);
        }

        // The author and comment are read from the same review entry as the avatar and rating.
        holder.author.setText(((CommentItem) song.getReviews().get(position)).getAuthor());
        holder.comment.setText(((CommentItem) song.getReviews().get(position)).getComment());

    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; inflatedView keeps
        // only the most recently inflated row.
        inflatedView = inflater.inflate(R.layout.item_reviews_list, parent, false);
        return new ReviewViewHolder(inflatedView);
    }

    public int getItemCount() {
        // A null review list yields 0 rows, so binding never reads it.
        return song.getReviews() != null ? song.getReviews().size() : 0;
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private TextView comment;
        private TextView author;

        ReviewViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.review_author_cover);

            ImageView star = itemView.findViewById(R.id.star2);
            // Fields are offset from the layout ids: star1 holds R.id.star3 and star4 holds
            // R.id.star6.
            star1 = itemView.findViewById(R.id.star3);
            star2 = itemView.findViewById(R.id.star4);
            star3 = itemView.findViewById(R.id.star5);
            star4 = itemView.findViewById(R.id.star6);
            comment = itemView.findViewById(R.id.review_text);
            author = itemView.findViewById(R.id.review_author_name);
        }
    }

}
