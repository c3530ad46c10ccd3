/*
 * Shows album items in a RecyclerView as a title with a cover image loaded by Picasso. Each holder
 * attaches its click handler once, when it is created. On a tap it logs an analytics event and
 * passes the album's id, not its position, to the listener given through setListener, so that
 * listener has to be set before any row is tapped.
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
import syrorio.lyricsfinder.model.AlbumItem;
import syrorio.lyricsfinder.utils.Analytics;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    private ArrayList<AlbumItem> items;
    private OnAlbumClickListener listener;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it show only
     * after the adapter is notified.
     */
    public AlbumListAdapter(ArrayList items) {

        this.items = items;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        holder.title.setText(items.get(position).getTitle());

        // Picasso loads the URL asynchronously, so a recycled row can show its previous cover
        // until the new image arrives.
        Picasso.get()
                .load(items.get(position).getImageUrl())
                .into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_list_item, parent, false);
        return new AlbumViewHolder(view);
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(String id);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView cover;

        AlbumViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            cover = itemView.findViewById(R.id.thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("Details Activity", "Tab - 1", "Albums");
                    // getAdapterPosition is read at tap time, so the id comes from the list as it
                    // stands then, not as it stood when the row was bound.
                    listener.onAlbumClick(items.get(AlbumViewHolder.this.getAdapterPosition()).getId());
                }
            });
        }
    }
}
