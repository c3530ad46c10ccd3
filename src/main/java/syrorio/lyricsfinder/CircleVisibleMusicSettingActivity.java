/*
 * Settings screen for the circular visualizer: a visibility toggle, a pie-segment count, a stroke
 * width and an ordered list of colors. Each change is shown at once on a CircleVisualizerFFTView
 * preview. createContentView loads every value from AppSettings. Count, width and visibility are
 * written back on each change, while the color list is edited in memory and saved only in
 * onDestroy. Add, edit and remove all act on the color last tapped, tracked by selectedIndex and
 * selectedColorView, and clear that selection once they finish.
 */
package syrorio.lyricsfinder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import syrorio.lyricsfinder.utils.AppSettings;
import syrorio.lyricsfinder.widget.CircleVisualizerFFTView;
import syrorio.lyricsfinder.widget.ColorPickerDialog;
import syrorio.lyricsfinder.widget.SelectProgressBar;

import java.util.ArrayList;

public class CircleVisibleMusicSettingActivity extends BaseSlideActivity {

    private CheckedTextView visibleCheckBox;
    private CircleVisualizerFFTView visualizer;
    private SelectProgressBar cakeCountBar;
    private SelectProgressBar strokeWidthBar;
    private LinearLayout colorContainer;
    private ImageView addButton, editButton, removeButton;
    /**
     * Working copy of the saved colors, in the order the visualizer uses them.
     */
    private ArrayList<Integer> colors;
    private AppSettings settings;
    private int cakeCount;
    private int strokeWidth;
    private int defaultColor, activeColor;
    /**
     * -1 means no color is selected; it is set together with selectedColorView, and the add, edit
     * and remove handlers test only the view.
     */
    private int selectedIndex = -1;
    private ImageView selectedColorView;

    @Override
    protected void onDestroy() {
        // This is the only place the edited colors are saved, so the list is cleared and nulled
        // only after toIntArray has copied it.
        settings.setColors(this.toIntArray(this.colors));
        this.colors.removeAll(this.colors);
        this.colors = null;
        super.onDestroy();
    }

    private void applyCakeCount() {
        visualizer.setCakeCount(cakeCount);
    }

    private void applyStrokeWidth() {
        visualizer.setStrokeWidth(strokeWidth);
    }

    private void applyColors() {
        visualizer.setColors(toIntArray(colors));
    }

    /**
     * Rebuilds one tappable swatch per color, then pushes the list to the preview. It needs the
     * container's measured width, so it can only run after layout.
     */
    private void rebuildColorViews() {
        colorContainer.removeAllViews();

        int colorCount = colors.size();
        int width = colorContainer.getWidth();
        // Each swatch gets an equal share of the width, rounded down: 600 px with 4 colors gives
        // 150 px each. The remove handler keeps the count at one or more once the list has a
        // color.
        int viewWidth = width / colorCount;
        // One LayoutParams object is shared by all swatches, which works because every swatch has
        // the same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < colorCount; i++) {
            final ImageView colorView = new ImageView(this);
            colorView.setLayoutParams(layoutParams);
            colorView.setPadding(10, 10, 10, 10);
            colorView.setImageDrawable(new ColorDrawable(colors.get(i)));
            // Copies the loop index into a final local so each listener keeps its own position.
            final int index = i;
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the highlight on the previously selected swatch, so at most one
                    // swatch shows activeColor.
                    if(selectedColorView != null)
                        selectedColorView.setBackgroundColor(defaultColor);

                    selectedColorView = colorView;
                    selectedColorView.setBackgroundColor(activeColor);

                    selectedIndex = index;
                }
            });
            colorContainer.addView(colorView);
        }

        colorContainer.invalidate();
        applyColors();
    }

    /**
     * Gives the preview 201 equal heights of 30 instead of live data, so it draws a fixed shape.
     */
    private void resetHeights() {
        int size = 201;
        int[] h = new int[size];
        for(int i = 0 ; i < size ; i++) {
            h[i] = 30;
        }
        visualizer.setHeights(h);
    }

    @Override
    public View createContentView() {
        final View view = View.inflate(this, R.layout.layout_circle_settings, null);
        setTitleText("Circle visualization settings");

        settings = AppSettings.getInstance();

        visibleCheckBox = view.findViewById(R.id.cvms_visible_checkbox);
        visibleCheckBox.setChecked(settings.isCircleVisible());
        // CheckedTextView does not toggle itself on click, so the handler flips the check and
        // stores the new state itself.
        visibleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = visibleCheckBox.isChecked();
                visibleCheckBox.setChecked(!checked);
                settings.setCircleVisible(!checked);
            }
        });
        visualizer = view.findViewById(R.id.cvms_visualizer);
        resetHeights();
        cakeCountBar = view.findViewById(R.id.cvms_circle_pie_count);
        strokeWidthBar = view.findViewById(R.id.cvms_stroke_width);

        // Values are loaded into the fields before applyCakeCount and applyStrokeWidth read them.
        cakeCount = settings.getCakeCount();
        strokeWidth = settings.getStrokeWidth();
        applyCakeCount();
        applyStrokeWidth();

        cakeCountBar.setSelectedValue(cakeCount);
        // Each new value goes to the field, to AppSettings and to the preview, keeping all three
        // in step.
        cakeCountBar.setOnValueSelectedListener(new SelectProgressBar.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                cakeCount = value;
                settings.setCakeCount(value);
                applyCakeCount();
            }
        });

        strokeWidthBar.setSelectedValue(strokeWidth);
        strokeWidthBar.setOnValueSelectedListener(new SelectProgressBar.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                strokeWidth = value;
                settings.setStrokeWidth(value);
                applyStrokeWidth();
            }
        });

        addButton = view.findViewById(R.id.cvms_color_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedColorView != null) {
                    // The Runnable runs after the dialog has a color and reads it back through
                    // settings.getNewColor(). It inserts the color right after the selected one:
                    // with index 1 selected, the new color lands at index 2.
                    ColorPickerDialog.showColorPickerDialog(CircleVisibleMusicSettingActivity.this, "Add new color", Color.WHITE, 2, new Runnable() {
                        @Override
                        public void run() {
                            colors.add(selectedIndex + 1,settings.getNewColor());
                            rebuildColorViews();
                            // The selection is cleared after the rebuild because the swatch it
                            // points to was removed from the container.
                            selectedIndex = -1;
                            selectedColorView = null;
                        }
                    }, false);
                }else{
                    Toast.makeText(CircleVisibleMusicSettingActivity.this, "Please choose a color first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editButton = view.findViewById(R.id.cvms_color_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedColorView != null) {
                    // The picker opens on the selected color, and the confirmed result, read
                    // through settings.getEditedColor(), replaces that color at the same position.
                    ColorPickerDialog.showColorPickerDialog(CircleVisibleMusicSettingActivity.this, "Add new color", colors.get(selectedIndex), 3, new Runnable() {
                        @Override
                        public void run() {
                            colors.set(selectedIndex, settings.getEditedColor());
                            rebuildColorViews();
                            selectedIndex = -1;
                            selectedColorView = null;
                        }
                    }, true);
                }else{
                    Toast.makeText(CircleVisibleMusicSettingActivity.this, "Please choose a color first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        removeButton = view.findViewById(R.id.cvms_color_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedColorView != null) {
                    // Refusing to drop the last color keeps the swatch width from dividing by
                    // zero.
                    if(colors.size() == 1) {
                        Toast.makeText(CircleVisibleMusicSettingActivity.this, "This is already the last color!", Toast.LENGTH_SHORT).show();
                    }else{
                        // selectedIndex is an int, so this removes by position rather than by
                        // matching an Integer value.
                        colors.remove(selectedIndex);
                        selectedIndex = -1;
                        selectedColorView = null;
                        rebuildColorViews();
                    }
                }else{
                    Toast.makeText(CircleVisibleMusicSettingActivity.this, "Please choose a color first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // colors must be set before the layout listener below runs rebuildColorViews.
        colors = this.toIntegerList(settings.getColors());
        defaultColor = getResources().getColor(R.color.colorTransparent);
        activeColor = getResources().getColor(R.color.colorPrimary);

        colorContainer = view.findViewById(R.id.cvms_display_color_container);
        // The container's width is 0 until it has been laid out, so the first rebuild waits for a
        // layout pass. The listener unregisters itself first so that it runs only once.
        colorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                colorContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                rebuildColorViews();
            }
        });

        return view;
    }

    /**
     * Unboxes the list in order, and throws IllegalStateException on a null list.
     */
    private int[] toIntArray(ArrayList<Integer> in) {
        if(in != null) {
            int size = in.size();
            int[] out = new int[in.size()];

            for (int i = 0; i < size; i++) {
                out[i] = in.get(i);
            }

            return out;
        }else{
            throw new IllegalStateException("list is null");
        }
    }

    /**
     * Boxes the array in order into a new list; the array must not be null.
     */
    private ArrayList<Integer> toIntegerList(int[] in) {
        ArrayList<Integer> out = new ArrayList<>();
        for(int i = 0 ; i < in.length ; i++) {
            out.add(in[i]);
        }
        return out;
    }
}
