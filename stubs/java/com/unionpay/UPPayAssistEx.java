/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (a billing service that is not rebuilt here).
 * It starts the given pay activity with the order's tn and mode; see uppay.PayActivity.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PAY_REQUEST = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST);
	}
}
