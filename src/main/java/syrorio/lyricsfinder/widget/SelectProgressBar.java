/*
 * Wraps SeekBar's change listener so that only changes made by the user's drag or tap reach the
 * OnValueSelectedListener.
 */
package syrorio.lyricsfinder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider for a whole-number setting (range from the layout's min and max); reports each value the
 * user selects.
 */
public class SelectProgressBar extends SeekBar {

    private OnValueSelectedListener listener;

    public SelectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnSeekBarChangeListener again would replace this listener and stop the
        // reports.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code, including setSelectedValue, arrive with fromUser false and
                // are not reported, so setting a value never echoes back to the listener.
                if (fromUser && listener != null) {
                    listener.onValueSelected(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSelectedValue(int value) {
        // SeekBar clamps the value into its range.
        setProgress(value);
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }
}
