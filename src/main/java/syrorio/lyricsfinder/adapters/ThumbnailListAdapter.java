/*
 * Shows lyrics entries as a title with a cover image, using the same row layout as the album list.
 * A tap logs an analytics event and then passes the adapter position to the listener, so the
 * caller finds the entry in its own list.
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
import syrorio.lyricsfinder.model.LyricsEntry;
import syrorio.lyricsfinder.utils.Analytics;

import java.util.ArrayList;

public class ThumbnailListAdapter extends RecyclerView.Adapter<ThumbnailListAdapter.ThumbnailViewHolder> {

    private ArrayList<LyricsEntry> items;
    private OnThumbnailClickListener listener;

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public ThumbnailListAdapter(ArrayList items) {

        this.items = items;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // The label text comes from getTitle() and the image is loaded from getCover().
        holder.title.setText(items.get(position).getTitle());
        Picasso.get()
                .load(items.get(position).getCover())
                .into(holder.thumbnail);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_list_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    public void setListener(OnThumbnailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (items != null) ? items.size() : 0;
    }

    public interface OnThumbnailClickListener {
        void onItemClick(int position);
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView thumbnail;

        ThumbnailViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("Details Activity", "Tab - 1", "More songs");
                    // The position is read at tap time and can be RecyclerView.NO_POSITION (-1)
                    // while a layout update is pending.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
