package com.garlevel.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal loading dialog at a time: a new one replaces the one shown.
 */
public class CommLoadingDialog {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String text) {
		closeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}
}
