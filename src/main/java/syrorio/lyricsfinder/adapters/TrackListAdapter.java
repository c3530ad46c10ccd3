/*
 * Shows SongSummary tracks as cards in a RecyclerView: each card gets the title joined with the
 * id, a one-based index, and a cover image that Picasso loads from the string returned by
 * getArtist, with a transform applied. Card clicks pass the card's current adapter position to the
 * ItemClickListener.
 */
package syrorio.lyricsfinder.adapters;

import syrorio.lyricsfinder.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.model.SongSummary;

import java.util.ArrayList;

/**
 * Clicks report the position to listener. It is not null-checked, so setListener must be called
 * before the first click.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackViewHolder> {

    /**
     * The click listener is attached once per inflated card and reads the position at click time,
     * so a recycled card reports its current row.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView indexView;
        private ImageView coverView;

        TrackViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.indexView = view.findViewById(R.id.index);
            this.coverView = view.findViewById(R.id.cover);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(getAdapterPosition());
                }
            });

        }
    }

    private ArrayList<SongSummary> tracks;
    private ItemClickListener listener;

    /**
     * Stores the caller's list itself; getItemCount and binding read it directly.
     */
    public TrackListAdapter(ArrayList list) {
        tracks = list;
    }

    @Override
    public void onBindViewHolder(TrackViewHolder trackViewHolder, int position) {
        trackViewHolder.titleView.setSelected(true);
        // A title Intro with id 7 shows as Intro - 7.
        trackViewHolder.titleView.setText(tracks.get(position).getTitle() + " - " + tracks.get(position).getId());
        d.a.a.a.a_2 blurTransform = new d.a.a.a.a_2(2, 2);
        // Position 0 shows 1.
        trackViewHolder.indexView.setText(String.valueOf(position + 1));
        Picasso.get().load(tracks.get(position).getArtist()).transform(blurTransform).into(trackViewHolder.coverView);
        // Moves the index above the cover in its parent's drawing order.
        trackViewHolder.indexView.bringToFront();
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated with the parent for layout parameters but not attached; RecyclerView adds the
        // card itself.
        View view = layoutInflater.inflate(R.layout.librarytrackcard, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return tracks != null ? tracks.size() : 0;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
