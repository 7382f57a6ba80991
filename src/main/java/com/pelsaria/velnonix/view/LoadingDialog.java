/*
 * Builds, shows and returns a modal loading dialog with a message; callers keep the returned
 * Dialog so they can dismiss it. The shorter overloads fall back to the R.string.loading text and
 * to not cancelable.
 */
package com.pelsaria.velnonix.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.DisplayUtil;

public class LoadingDialog {

	public static Dialog show(Activity activity) {
		return show(activity, activity.getResources().getString(R.string.loading), false);
	}

	public static Dialog show(Activity activity, Object message) {
		return show(activity, message, false);
	}

	public static Dialog show(Activity activity, boolean cancelable) {
		return show(activity, activity.getResources().getString(R.string.loading), cancelable);
	}

	public static Dialog show(Activity activity, Object message, boolean cancelable) {
		Dialog dialog = new Dialog(activity, R.style.loding_dialog);
		dialog.setCancelable(cancelable);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View view = View.inflate(activity, R.layout.view_loading_dialog, null);
		TextView tv_message = (TextView) view
				.findViewById(R.id.loadingDialog_tv_text);
		// An Integer is used as a string resource id and a String as literal text; any other type
		// leaves the layout's own text in place.
		if (message instanceof Integer) {
			tv_message.setText(Integer.parseInt(message.toString()));
		} else if (message instanceof String) {
			tv_message.setText(message.toString());
		}
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Point point = DisplayUtil.getScreenSize(activity);
		// The width is two fifths of the screen width, with the division done first: 1080 / 5 * 2
		// = 432.
		params.width = point.x / 5 * 2;
		window.setAttributes(params);
		// Touching outside never dismisses the dialog; the cancelable flag governs only the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
}
