/*
 * Shows a palette of colour swatches and reports the chosen colour as an int. The one-argument
 * constructor uses buildColorList, which resolves 18 swatch colours in a fixed order from red to
 * blue grey; the other constructor takes any list from the caller. Each holder paints its swatch
 * from that list. When a listener is set, a tap reports the colour value rather than the position.
 */
package syrorio.lyricsfinder.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syrorio.lyricsfinder.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private LayoutInflater inflater;
    private OnColorClickListener listener;
    private List<Integer> colors;

    /**
     * Delegates to the two-argument constructor with the default palette; that constructor sets
     * the inflater too.
     */
    public ColorAdapter(Context context) {
        this(context, buildColorList(context));
        this.inflater = LayoutInflater.from(context);
    }

    public ColorAdapter(Context context, List<Integer> colors) {
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    /**
     * Resolves each swatch resource to a packed ARGB int through ContextCompat. The order of the
     * list is the order shown, so position 0 is red and position 17 is blue grey.
     */
    public static List<Integer> buildColorList(Context context) {
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.swatch_red));
        colors.add(ContextCompat.getColor(context, R.color.swatch_pink));
        colors.add(ContextCompat.getColor(context, R.color.swatch_purple));
        colors.add(ContextCompat.getColor(context, R.color.swatch_deep_purple));
        colors.add(ContextCompat.getColor(context, R.color.swatch_indigo));
        colors.add(ContextCompat.getColor(context, R.color.swatch_blue));
        colors.add(ContextCompat.getColor(context, R.color.swatch_light_blue));
        colors.add(ContextCompat.getColor(context, R.color.swatch_cyan));
        colors.add(ContextCompat.getColor(context, R.color.swatch_teal));
        colors.add(ContextCompat.getColor(context, R.color.swatch_green));
        colors.add(ContextCompat.getColor(context, R.color.swatch_light_green));
        colors.add(ContextCompat.getColor(context, R.color.swatch_lime));
        colors.add(ContextCompat.getColor(context, R.color.swatch_yellow));
        colors.add(ContextCompat.getColor(context, R.color.swatch_amber));
        colors.add(ContextCompat.getColor(context, R.color.swatch_orange));
        colors.add(ContextCompat.getColor(context, R.color.swatch_deep_orange));
        colors.add(ContextCompat.getColor(context, R.color.swatch_brown));
        colors.add(ContextCompat.getColor(context, R.color.swatch_blue_grey));
        return colors;
    }

    public void setListener(ColorAdapter.OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the inflater made from the constructor's context, not the parent's.
        View view = inflater.inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        // setBackgroundColor takes the ARGB value itself, not a resource id, which is why
        // buildColorList resolves the ids first.
        holder.swatch.setBackgroundColor(colors.get(position));

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface OnColorClickListener {
        void onColorClick(int color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View swatch;

        public ColorViewHolder(final View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_source);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when no listener has been set.
                    if (listener != null)
                        listener.onColorClick(colors.get(ColorViewHolder.this.getAdapterPosition()));
                }
            });
        }
    }
}
