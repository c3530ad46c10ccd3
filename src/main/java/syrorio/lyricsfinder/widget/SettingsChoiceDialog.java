/*
 * Shows a dialog with two buttons. One opens VisibleBgSettingActivity and the other opens
 * CircleVisibleMusicSettingActivity. Starting an activity leaves the dialog open. Whenever the
 * dialog closes, the caller's DismissListener is notified.
 */
package syrorio.lyricsfinder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import syrorio.lyricsfinder.CircleVisibleMusicSettingActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.activity.VisibleBgSettingActivity;

public class SettingsChoiceDialog {
	
	public static void showSettingsChoiceDialog(final Context context, final DismissListener listener){
		View view = LayoutInflater.from(context).inflate(R.layout.settings_main_dialog,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// builder.show() both creates and shows the dialog, so its window exists and can be
		// restyled right after.
		AlertDialog dialog = builder.show();
		Window window = dialog.getWindow();
		
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.findViewById(R.id.btnVisibleBgSetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(context, VisibleBgSettingActivity.class));
			}
		});
		view.findViewById(R.id.btnVisibleMusicSetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(context, CircleVisibleMusicSettingActivity.class));
			}
		});
		// Registered on the shown dialog, so it fires when the dialog closes, whether by dismiss
		// or cancel.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDismiss();
			}
		});
	}
	
	/**
	 * Callback with no arguments, so the caller learns only that the dialog closed, not which
	 * button, if any, was pressed.
	 */
	public interface DismissListener{
		public void onDismiss();
	}
	
}
