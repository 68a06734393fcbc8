/*
 * Runs an SDK HTTP request on a background thread and routes its outcome back to the thread that
 * built the object. requestData stores the context, may show a loading dialog, and starts
 * MainRequestNew with this object as its HttpMsg. despatch and handleErrorInfo turn outcomes into
 * Messages for the handler, which closes the dialog and then either shows an error toast or passes
 * the result to the GameCallbackListener.
 */
package com.garlevel.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.ui.CommLoadingDialog;

import java.util.HashMap;

public class PayList implements HttpMsg, RequestTypeCode {

	private Context context;
	GameCallbackListener gameCallbackListener;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so a PayList must be
	 * created on a thread with a Looper; a code outside the switch only closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommLoadingDialog.closeDialog();
			switch (msg.what) {
			case 100000:
				CommTool.showCommToast(String.valueOf(msg.obj), context);
				break;
			case 100100:
				gameCallbackListener.callback(0, msg.obj);
				break;
			case 100101:
				gameCallbackListener.callback(0, msg.obj);
				break;
			case 100103:
				gameCallbackListener.callback(0, msg.obj);
				break;
			case 100104:
				gameCallbackListener.callback(0, msg.obj);
				break;
			case 100105:
				gameCallbackListener.callback(0, msg.obj);
				break;
			default:
				break;

			}

		}
	};

	public void requestData(final Context context, final String url,
			final int type, final HashMap<String, Object> map, String loading_text) {
		this.context = context;
		if (CommTool.stringValid(loading_text)) {
			CommLoadingDialog.showDialog(context, loading_text);
		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				MainRequestNew mainRequestNew = new MainRequestNew(url,
						PayList.this, type, PayList.this.context);
				mainRequestNew.requestData(map);
			}
		});
		thread.start();
	}

	/**
	 * The listener must be non-null before any success code arrives, since each success branch
	 * calls it directly.
	 */
	public PayList(GameCallbackListener gameCallbackListener) {
		
		this.gameCallbackListener = gameCallbackListener;
	}

	/**
	 * Only result1 and type are used, and type becomes msg.what: a despatch with type 100101 and
	 * result X ends in callback(0, X).
	 */
	@Override
	public void despatch(Object result1, Object result2, Object result3,
			int type, int page, int count) {
		Message message = new Message();
		message.what = type;
		message.obj = result1;
		handler.sendMessage(message);

	}

	/**
	 * Error code and type are dropped; every error is posted as code 100000 and shown as a toast.
	 */
	@Override
	public void handleErrorInfo(String error_msg, int error_code, int type) {
		Message message = new Message();
		message.what = 100000;
		message.obj = error_msg;
		handler.sendMessage(message);
	}

}
