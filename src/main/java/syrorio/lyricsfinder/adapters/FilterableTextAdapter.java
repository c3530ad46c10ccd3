/*
 * Lists named items as text rows and filters them by a case-insensitive substring match on the
 * title. items holds the full list and filteredItems the shown one; both start as the same list.
 * Binding, counting and getItem all read filteredItems. getFilter returns a new Filter on each
 * call, and its result replaces filteredItems and redraws every row.
 */
package syrorio.lyricsfinder.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.model.NamedItem;

import java.util.ArrayList;
import java.util.List;

public class FilterableTextAdapter extends RecyclerView.Adapter<FilterableTextAdapter.TextViewHolder> implements Filterable {

    private List<NamedItem> items;
    private List<NamedItem> filteredItems;
    private Context context;

    /**
     * The list must be non-null, because getItemCount reads it without a check.
     */
    public FilterableTextAdapter(List<NamedItem> items) {

        this.items = items;
        this.filteredItems = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // filter() must be given non-null text, since the constraint is read without a
                // check.
                String charString = constraint.toString();
                // This runs on a worker thread, so the shown list is replaced only in
                // publishResults, on the main thread.
                List<NamedItem> filtered;

                // Empty text restores the full list rather than clearing it.
                if (charString.isEmpty()) {
                    filtered = items;
                } else {
                    List<NamedItem> filteredList = new ArrayList<>();
                    for (NamedItem item : items) {

                        // Both sides are lower-cased with the default locale and only the title is
                        // searched. For example, "LOVE" matches "Lovely Day" because "lovely day"
                        // contains "love".
                        if (item.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems = (ArrayList<NamedItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder( TextViewHolder holder, int position) {
        String title;
        // An entry with artist "X" and title "Y" shows "X - Y"; an empty artist shows just "Y".
        if (!filteredItems.get(position).getArtist().isEmpty())
            title = filteredItems.get(position).getArtist() + " - " + filteredItems.get(position).getTitle();
        else
            title = filteredItems.get(position).getTitle();

        // Below API 19 the text is forced to white; on newer versions the layout's colour is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            holder.title.setTextColor(Color.WHITE);
        holder.title.setText(title);
    }

    @Override
    public TextViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.text_list_item, parent, false);

        return new TextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /** The item shown at this position of the (filtered) list. */
    public NamedItem getItem(int position) {
        return filteredItems.get(position);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        public TextViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.suggestion_text);
        }
    }
}
