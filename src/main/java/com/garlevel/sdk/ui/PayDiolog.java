/*
 * Presents a payment flow in one dialog by swapping its window content among four views: pay mode,
 * card, card type and card amount. Each view is built on its first request and cached, so later
 * calls re-show the same instance with updated data. Every show method follows the same steps: set
 * the content view, stretch the window to full width with height fitting the content, then show.
 * The views drive navigation by calling back into this dialog, for example the amount view
 * returning to the card view. Exceptions are caught and either printed or ignored.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.MResourse;
import com.garlevel.sdk.info.PayInfo;

import java.util.List;

/*
 * 支付选择框
 */
public class PayDiolog extends Dialog {
	/**
	 * The style id is looked up by name at run time, so a missing "MyDialogStyle" resource affects
	 * the theme the dialog gets.
	 */
	public PayDiolog(Activity context) {
		super(context, MResourse.getIdByName(context,"style",  "MyDialogStyle"));
		this.context = context;
	}

	public Activity context;
	PayModeView payModeView;
	PayModeCardView payModeCardView;
	PayModeCardTypeView payModeCardTypeView;
	PayModeCardMoneyView payModeCardMoneyView;

	/**
	 * Set only by showPayModeDialog, then handed to the card view when that view is first built; a
	 * card view built before any pay-mode call receives whatever token is set at that time.
	 */
	public String token;
	
	/**
	 * Only the first call passes its token to the PayModeView constructor; later calls update this
	 * field and the pay info but reuse the cached view.
	 */
	public void showPayModeDialog(PayInfo payInfo, String token) {
		this.token = token;
		try {
			{
				if (payModeView == null) 
					payModeView = new PayModeView(context, this.token);
				payModeView.setPayInfo(payInfo);
				Window window = getWindow();
				window.setContentView(payModeView);
				// Full width, height fitting content; every show method repeats this after
				// setContentView.
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * Re-shows the cached pay-mode view without touching its data, and does nothing if
	 * showPayModeDialog has never run.
	 */
	public void setPayModeDialog() {
		try {
			if (payModeView != null) {
				Window window = getWindow();
				window.setContentView(payModeView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * payInfos is used only when the card view is first created and is ignored on later calls; the
	 * amount view's back button calls this with (null, false) to redisplay the card view as it
	 * stands.
	 */
	public void showPayModeCardDialog(List<PayInfo> payInfos, boolean clear) {
		try {
			{
				if (payModeCardView == null)  payModeCardView = new PayModeCardView(context, payInfos, token);
				if (clear)
					payModeCardView.clearData();
				Window window = getWindow();
				window.setContentView(payModeCardView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}

	public void showPayModeCardDialog(int index) {
		try {
			{
				if (payModeCardView == null) payModeCardView = new PayModeCardView(context, null, token);
				payModeCardView.setCard_type(index);
				Window window = getWindow();
				window.setContentView(payModeCardView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reached when a row in the amount view is tapped, passing that row's index and the same list.
	 */
	public void showPayModeCardDialog(int index, List<PayInfo> payInfos) {
		try {
			{
				if (payModeCardView == null) payModeCardView = new PayModeCardView(context, null, token);
				payModeCardView.setMoney_position(index, payInfos);
				Window window = getWindow();
				window.setContentView(payModeCardView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}

	public void showPayModeCardTypeDialog() {
		try {
			{
				if (payModeCardTypeView == null) payModeCardTypeView = new PayModeCardTypeView(context);
				Window window = getWindow();
				window.setContentView(payModeCardTypeView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * setContent runs on every call, so the amount rows always reflect the latest list.
	 */
	public void showPayModeCardMoneyDialog(List<PayInfo> mobilePrice) {
		try {
			{
				if (payModeCardMoneyView == null) payModeCardMoneyView = new PayModeCardMoneyView(context);
				
					payModeCardMoneyView.setContent(mobilePrice);
					Window window = getWindow();
					window.setContentView(payModeCardMoneyView);
					window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					System.out.println("show------------");
					show();
				
			}
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
}
