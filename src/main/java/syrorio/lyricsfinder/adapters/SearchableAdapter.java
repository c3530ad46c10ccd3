/*
 * Shows song entries as title rows and narrows them by a case-insensitive title search. The full
 * list in items and the shown list in filteredItems start as the same list. getFilter's Filter
 * works out the matches, and publishResults swaps filteredItems and redraws. Binding and counting
 * therefore follow the latest published result.
 */
package syrorio.lyricsfinder.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.model.SongEntry;

import java.util.ArrayList;
import java.util.List;

public class SearchableAdapter extends RecyclerView.Adapter<SearchableAdapter.SearchViewHolder> implements Filterable {

    private List<SongEntry> items;
    private List<SongEntry> filteredItems;
    private Context context;

    /**
     * The list must be non-null, because getItemCount reads it without a check.
     */
    public SearchableAdapter(List<SongEntry> items) {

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
                List<SongEntry> filtered;

                // An empty query shows every entry again.
                if (charString.isEmpty()) {
                    filtered = items;
                } else {
                    List<SongEntry> filteredList = new ArrayList<>();
                    for (SongEntry item : items) {

                        // For example, the query "NIGHT" matches the title "Tonight" because
                        // "tonight" contains "night".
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
                filteredItems = (ArrayList<SongEntry>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder( SearchViewHolder holder, int position) {
        // position indexes the filtered list, so after a search row 0 is the first match, not the
        // first entry in items.
        String title = filteredItems.get(position).getTitle();
        holder.title.setText(title);
    }

    @Override
    public SearchViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.text_list_item, parent, false);

        return new SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        public SearchViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.suggestion_text);
        }
    }
}
