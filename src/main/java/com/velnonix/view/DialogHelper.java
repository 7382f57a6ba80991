package com.velnonix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Small ready-made dialogs.
 */
public class DialogHelper {

	/**
	 * Shows a confirm dialog with the message and the buttons 确定 (confirm) and 取消 (cancel).
	 * An empty title shows no title. Confirm closes the dialog and calls onConfirm with the
	 * confirm button; cancel only closes it.
	 */
	public static void showDialog(Activity activity, String title, String message,
			final View.OnClickListener onConfirm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onConfirm != null) {
					onConfirm.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		builder.show();
	}
}
