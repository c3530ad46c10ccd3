/*
 * Lists history entries as "artist - title" rows, each with a menu button that opens a themed
 * popup of actions. The chosen item becomes an option code: 0 for search, 1 for translate, 2 for
 * delete. That code is sent with the row's adapter position to the listener. forcePopupIcons uses
 * reflection on PopupMenu so that menu icons show.
 */
package syrorio.lyricsfinder.adapters;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.database.HistoryItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class OptionMenuAdapter extends RecyclerView.Adapter<OptionMenuAdapter.OptionViewHolder> {

    private List<HistoryItem> items;
    private OnOptionSelectedListener listener;
    private View view;

    /**
     * Keeps a reference to the caller's list; a null list gives zero rows.
     */
    public OptionMenuAdapter(List items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {

        holder.title.setText(items.get(position).getArtist() + " - " + items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view field keeps only the row created most recently.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        return new OptionViewHolder(view);
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, int option);
    }

    //Force icons in popup menu
    public static void forcePopupIcons(PopupMenu popupMenu) {
        // Scans PopupMenu's declared fields for one named mPopup and makes it accessible. It then
        // calls setForceShowIcon(true) on the object that field holds, looked up by that object's
        // runtime class, and stops at the first match. If no field has that name, nothing happens.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, such as a missing field or method, is only printed. Callers never see
            // it, and the popup then shows without icons.
            e.printStackTrace();
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView menuButton;

        OptionViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            menuButton = itemView.findViewById(R.id.menu_button);
            // mutate() gives this button its own drawable state, so the R.color.dark tint does not
            // spread to other views that share the drawable.
            menuButton.getDrawable().mutate().setColorFilter(super.itemView.getContext().getResources().getColor(R.color.dark), PorterDuff.Mode.SRC_IN);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wrapping the context in Theme_Lyrics_Popup styles only the popup, not the
                    // row.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(v.getContext(), R.style.Theme_Lyrics_Popup);
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);
                    forcePopupIcons(popupMenu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each of the three item ids maps to one option code; any other id
                            // sends nothing.
                            switch (item.getItemId()) {
                                case R.id.history_options_translate:
                                    listener.onOptionSelected(getAdapterPosition(), 1);
                                    break;
                                case R.id.history_options_search:
                                    listener.onOptionSelected(getAdapterPosition(), 0);
                                    break;
                                case R.id.history_options_delete:
                                    listener.onOptionSelected(getAdapterPosition(), 2);
                                    break;
                            }
                            // Returning false tells PopupMenu the click was not consumed here,
                            // even though the action has already gone to the listener.
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.menu_item_option);
                    popupMenu.show();
                }
            });
        }
    }
}
