/*
 * Shows people as a name with a round, bordered avatar. Each avatar is loaded by Picasso, with
 * ic_person shown while it loads and kept if the load fails, so a row never stays blank. Taps pass
 * the adapter position to the listener, which must be set before a row is tapped.
 */
package syrorio.lyricsfinder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.model.ImageItem;
import syrorio.lyricsfinder.utils.CircleImageViewWithBorder;

import java.util.ArrayList;

public class CircleImageAdapter extends RecyclerView.Adapter<CircleImageAdapter.CircleImageViewHolder> {

    private ArrayList<ImageItem> items;
    private OnImageClickListener listener;

    public CircleImageAdapter(ArrayList<ImageItem> items) {

        this.items = items;
    }

    @Override
    public void onBindViewHolder(CircleImageViewHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
        // The same ic_person drawable serves as both placeholder and error image, so a broken URL
        // looks the same as one still loading.
        Picasso.get()
                .load(items.get(position).getImageUrl())
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .into(holder.avatar);
    }

    @Override
    public CircleImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_list_item, parent, false);
        return new CircleImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (items != null) ? items.size() : 0;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }

    class CircleImageViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private CircleImageViewWithBorder avatar;

        CircleImageViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.profile_title);
            avatar = itemView.findViewById(R.id.avatar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // The position is read at tap time, so it matches the adapter's current
                      // data; while a layout update is pending it can be RecyclerView.NO_POSITION
                      // (-1).
                      listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
