/*
 * Runs one HTTP request per call on a background thread and delivers the outcome to the listener
 * given at construction. MainRequestNew reports through despatch or handleErrorInfo, and both post
 * Messages to handler. The handler closes the loading dialog, shows errors as toasts and passes
 * the results of types 100110 and 100111 to the listener with code 0.
 */
package com.garlevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.ui.CommLoadingDialog;

import java.util.HashMap;

public class RequestData implements HttpMsg, RequestTypeCode {

    GameCallbackListener gameCallbackListener;

    public RequestData(GameCallbackListener gameCallbackListener) {
        this.gameCallbackListener = gameCallbackListener;
    }

    private Context context;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommLoadingDialog.closeDialog();

            // Other types are ignored, so a new request type needs its own case here; errors never
            // reach the listener.
            switch (msg.what) {
                case 100000:
                    CommTool.showCommToast(String.valueOf(msg.obj), context);
                    break;
                case 100110:
                    gameCallbackListener.callback(0, msg.obj);
                    break;
                case 100111:
                    gameCallbackListener.callback(0, msg.obj);
                    break;
            }
        }
    };

    /**
     * context is stored in a field that the worker and the error toast both read, so overlapping
     * requests on one instance share the last context. The dialog appears only when
     * CommTool.stringValid accepts loadingText.
     */
    public void requestData(Context context, final String url, final int type, final HashMap<String, Object> paramValues, final String loadingText) {
        this.context = context;
        if (CommTool.stringValid(loadingText))
            CommLoadingDialog.showDialog(context, loadingText);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                MainRequestNew mainRequestNew = new MainRequestNew(url, RequestData.this, type, RequestData.this.context);
                mainRequestNew.requestData(paramValues);
            }
        });
        thread.start();
    }


    @Override
    public void despatch(Object result1, Object result2, Object result3, int type, int page, int count) {
        Message message = new Message();
        message.what = type;
        message.obj = result1;
        this.handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String errorMsg, int errorCode, int type) {
        Message message = new Message();
        message.what = 100000;
        message.obj = errorMsg;
        this.handler.sendMessage(message);
    }
}
