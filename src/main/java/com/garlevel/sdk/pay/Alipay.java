package com.garlevel.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.garlevel.sdk.CommTool;

/**
 * Pays an order through the Alipay SDK off the UI thread and shows the outcome as a toast.
 */
public class Alipay {
	private static final String PAID = "9000";

	public Alipay(final Activity activity, final String order) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String result = new PayTask(activity).pay(order);
				final boolean paid = PAID.equals(resultStatus(result));
				handler.post(new Runnable() {
					public void run() {
						CommTool.showCommToast(paid ? "支付成功" : "支付未完成", activity);
					}
				});
			}
		}.start();
	}

	/**
	 * The resultStatus of the SDK's answer resultStatus={…};memo={…};result={…}.
	 */
	static String resultStatus(String result) {
		String start = "resultStatus={";
		int from = result == null ? -1 : result.indexOf(start);
		if (from < 0) {
			return "";
		}
		from += start.length();
		return result.substring(from, result.indexOf('}', from));
	}
}
