/*
 * Shows a modal color picker whose hue wheel is linked to saturation/value, opacity, saturation
 * and value bars. The caller's centerColor appears as the old center color, shown only when
 * mShowOldCenterColor is true. On OK, the wheel's current color is stored in one of five
 * AppSettings slots chosen by mode. The dialog is then dismissed and onconfirm runs. Cancel only
 * dismisses.
 */
package syrorio.lyricsfinder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.utils.AppSettings;

public class ColorPickerDialog {
	
	public static void showColorPickerDialog(final Context context, String mTitle, int centerColor, final int mode, final Runnable onconfirm, boolean mShowOldCenterColor){
		// The dialog is created here but shown only at the end, after its view is set. Both button
		// handlers capture this reference to dismiss it.
		final AlertDialog mColorPickerDialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.color_picker_dialog, null);
		((TextView)view.findViewById(R.id.tvTitle)).setText(mTitle);
		final ColorPicker colorpicker = ((ColorPicker)view
				.findViewById(R.id.colorpicker));
		OpacityBar opactybar = ((OpacityBar) view
				.findViewById(R.id.opacitybar));
		SVBar svBar = (SVBar) view.findViewById(R.id.svbar);
		SaturationBar saturationBar = (SaturationBar) view
				.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) view.findViewById(R.id.valuebar);
		// Each bar is attached to the wheel, so moving a bar changes the color that getColor
		// returns on OK.
		colorpicker.addSVBar(svBar);
		colorpicker.addOpacityBar(opactybar);
		colorpicker.addSaturationBar(saturationBar);
		colorpicker.addValueBar(valueBar);
		colorpicker.getColor();
		colorpicker.setOldCenterColor(centerColor);
		colorpicker.setShowOldCenterColor(mShowOldCenterColor);
		view.findViewById(R.id.btnCancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mColorPickerDialog.dismiss();
					}
				});
		view.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
			// A mode outside 0 to 4 stores nothing, but still dismisses the dialog and runs
			// onconfirm.
			@Override
			public void onClick(View v) {
				// The mode selects which stored color receives the picked value
				if (mode == 0)
					AppSettings.getInstance().setFirstColor(colorpicker.getColor());
				else if (mode == 1) 
					AppSettings.getInstance().setSecondColor(colorpicker.getColor());
				else if (mode == 2) 
					AppSettings.getInstance().setThirdColor(colorpicker.getColor());
				else if (mode == 3) 
					AppSettings.getInstance().setFourthColor(colorpicker.getColor());
				else if (mode == 4) 
					AppSettings.getInstance().setFifthColor(colorpicker.getColor());
				mColorPickerDialog.dismiss();
				// onconfirm runs after the color is stored, so it can read the new value back from
				// AppSettings.
				onconfirm.run();
			}
		});
		// Zero spacing lets the inflated layout, with its own title and buttons, fill the dialog.
		mColorPickerDialog.setView(view,0,0,0,0);
		mColorPickerDialog.show();
	}

}
