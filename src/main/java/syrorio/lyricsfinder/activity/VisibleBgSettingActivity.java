/*
 * Builds the settings screen for the music background: a checkbox shows or hides the slider, the
 * slider sets the radius, and a color swatch opens a picker. Each change is written to the
 * AppSettings singleton at once. The color and radius fields hold copies of the stored values so
 * that applyPreview can push both to the BigBackgroundView preview. The preview is drawn first
 * after the layout pass and again whenever the slider or the picker reports a change.
 */
package syrorio.lyricsfinder.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;

import syrorio.lyricsfinder.BaseSlideActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.utils.AppSettings;
import syrorio.lyricsfinder.widget.BigBackgroundView;
import syrorio.lyricsfinder.widget.ColorPickerDialog;
import syrorio.lyricsfinder.widget.SelectProgressBar;

public class VisibleBgSettingActivity extends BaseSlideActivity {


    private AppSettings mSettings;
    private CheckedTextView mCheckBox;
    private SelectProgressBar mSelectProgressBar;
    /**
     * These copies are loaded in createContentView and updated by the listeners, and they are the
     * only values applyPreview reads.
     */
    private int color, radius;
    private View mSliderContainer, mColorWheel;

    private BigBackgroundView view;

    private void applyPreview() {
        view.setColor(color);
        view.setRadius(radius);
    }

    @Override
    public View createContentView() {
        setTitleText("Music background color");
        mSettings = AppSettings.getInstance();
        View settingmenu = View.inflate(this, R.layout.bg_setting, null);

        mSliderContainer = settingmenu.findViewById(R.id.sliderContainer);
        mCheckBox = (CheckedTextView) settingmenu.findViewById(R.id.checkedTextView);
        boolean visible = mSettings.isBgVisible();
        // INVISIBLE rather than GONE keeps the slider's space in the layout, so toggling the
        // checkbox does not resize the screen.
        if (!visible) {
            mSliderContainer.setVisibility(View.INVISIBLE);
        }
        mCheckBox.setChecked(visible);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the new state is taken from
                // the current one. It is then both shown and saved.
                boolean checked = !mCheckBox.isChecked();
                mCheckBox.setChecked(checked);
                mSettings.setBgVisible(checked);
                if (checked) {
                    mSliderContainer.setVisibility(View.VISIBLE);
                } else {
                    mSliderContainer.setVisibility(View.INVISIBLE);
                }
            }
        });

        mSelectProgressBar = (SelectProgressBar) settingmenu.findViewById(R.id.selectProgressBar);
        radius = mSettings.getRadius();
        mSelectProgressBar.setSelectedValue(radius);
        mSelectProgressBar.setOnValueSelectedListener(new SelectProgressBar.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                radius = value;
                mSettings.setRadius(value);
                applyPreview();
            }
        });

        mColorWheel = settingmenu.findViewById(R.id.color_wheel);
        color = mSettings.getColor();
        mColorWheel.setBackgroundColor(color);
        mColorWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives no color; it reads the value back from mSettings. It
                // therefore shows whatever is stored when it runs, and it updates the swatch and
                // the preview together.
                ColorPickerDialog.showColorPickerDialog(VisibleBgSettingActivity.this, "Background Music Color", mSettings.getColor(), 4, new Runnable() {
                    @Override
                    public void run() {
                        color = mSettings.getColor();
                        mColorWheel.setBackgroundColor(color);
                        applyPreview();
                    }
                }, true);
            }
        });

        view = (BigBackgroundView) settingmenu.findViewById(R.id.bg);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this a one-shot. The preview gets its first
                // color and radius after the first layout pass, not on every later pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                applyPreview();
            }
        });
        return settingmenu;
    }
}
