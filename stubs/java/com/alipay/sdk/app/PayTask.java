/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that is not rebuilt here).
 * It never pays: every order answers resultStatus 6001, cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String order) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
