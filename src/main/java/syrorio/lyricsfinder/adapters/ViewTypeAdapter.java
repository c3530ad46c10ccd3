/*
 * An abstract RecyclerView adapter base whose only member defers view types to RecyclerView.
 */
package syrorio.lyricsfinder.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class ViewTypeAdapter<V extends RecyclerView
        .ViewHolder> extends RecyclerView
        .Adapter<V> {

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so subclasses get a single view type.
        return super.getItemViewType(position);
    }
}
