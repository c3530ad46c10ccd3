/*
 * Lists tracks as "artist - title" rows with a thumbnail and a count badge. Each bind hides the
 * count text and the badge icon when the track's count is 0, and otherwise shows both with the
 * number. Every thumbnail passes through a Picasso transformation. Taps report only the adapter
 * position to the listener, so the caller maps it back to its own list.
 */
package syrorio.lyricsfinder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.model.Track;

import java.util.ArrayList;

public class BadgeListAdapter extends RecyclerView.Adapter<BadgeListAdapter.BadgeViewHolder> {

    private ArrayList<Track> items;
    private View view;
    private OnBadgeClickListener listener;

    /**
     * The list may be null; getItemCount then reports 0 rows, so nothing is ever bound.
     */
    public BadgeListAdapter(ArrayList items) {

        this.items = items;
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        // A TextView set to marquee in its layout scrolls long text only while it is selected,
        // which this line ensures.
        holder.title.setSelected(true);
        holder.title.setText(items.get(position).getArtist() + " - " + items.get(position).getTitle());
        // A new transformation, built with arguments 2 and 2, is made on every bind and handed to
        // Picasso's transform step below.
        d.a.a.a.a_2 mBlurTransform = new d.a.a.a.a_2(2, 2);
        // Both branches set visibility because holders are recycled. A row that showed count 3 and
        // is rebound to a track with count 0 must hide the badge again, and a track with count 5
        // shows "5" with the badge.
        if(items.get(position).getCount() == 0) {
            holder.countView.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
        }
        else {
            holder.countView.setText(String.valueOf(items.get(position).getCount()));
            holder.countView.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.VISIBLE);
        }

            Picasso.get()
                .load(items.get(position).getImageUrl())
                .transform(mBlurTransform)
                .into(holder.thumbnail);
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view field ends up holding only the row created most recently.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_badge_list_item, parent, false);
        return new BadgeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    public void setListener(OnBadgeClickListener listener) {
        this.listener = listener;
    }

    public interface OnBadgeClickListener {
        void onItemClick(int position);
    }

    class BadgeViewHolder extends RecyclerView.ViewHolder {

        private TextView title, countView;
        private ImageView thumbnail;
        private ImageView badge;

        BadgeViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.badge_count);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            badge = itemView.findViewById(R.id.badge_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
