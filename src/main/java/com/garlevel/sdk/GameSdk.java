/*
 * Connects a host game to a separate companion app (package PAGE_NAME_COMM) and to a remote
 * server, through a single shared instance. Login and sharing launch activities in that app with
 * startActivityForResult, so their results arrive in the host's onActivityResult with request
 * codes 300001 or 300002. Token check, exchange and friends requests run MainRequestNew on a new
 * thread with this object as the HttpMsg receiver. despatch and handleErrorInfo post Messages to
 * handler, which closes the loading dialog and routes each one by type to the listener stored when
 * that request started. gameId, Orientation and gamePageName are read when a request or launch
 * happens, so set them first.
 */
package com.garlevel.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.ShareToBroadcast;
import com.garlevel.sdk.http.ShareToFriend;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.ui.CommLoadingDialog;
import com.garlevel.sdk.ui.LoginGuideDiolog;
import com.garlevel.sdk.ui.PayDiolog;

import java.util.HashMap;

public class GameSdk implements HttpMsg {
    public static final String PAGE_NAME_COMM = "os.xiehou360.im.mei";
    public static GameSdk instance = null;
    public int Orientation;
    public String channel;
    public boolean debug;
    public GameCallbackListener exchangeCallbackListener;
    public GameCallbackListener friendsCallbackListener;
    public String extData;
    public int gameId;
    public String gamePageName;
    public GameCallbackListener loginCallbackListener;
    public LoginGuideDiolog loginGuideDiolog;
    private PayDiolog payDiolog;
    public GameCallbackListener tokenCheckcCallbackListener;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls defaultSDK; all listener callbacks and dialog closing run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including unknown types, so the loading dialog never stays
            // up after a reply.
            CommLoadingDialog.closeDialog();
            switch (msg.what) {
                // Error path: handleErrorInfo puts the original request type in arg2, and that
                // type picks the listener, which then receives -1 and the error text.
                case 100000:
                    if (msg.arg2 == 100001) {
                        if (tokenCheckcCallbackListener != null) {
                            tokenCheckcCallbackListener.callback(-1, String.valueOf(msg.obj));
                        }
                        return;
                    }
                    // Errors from any other request type are dropped after the dialog closes.
                    if ((msg.arg2 != 100106) && (msg.arg2 != 100107)) {
                        return;
                    }
                    (msg.arg2 == 100107 ? friendsCallbackListener : exchangeCallbackListener).callback(-1, String.valueOf(msg.obj));
                    return;
                // Success codes match the type given to MainRequestNew; the listener gets 0 and
                // String.valueOf(result1), so a null result arrives as "null".
                case 100001:
                    if (tokenCheckcCallbackListener != null) {
                        tokenCheckcCallbackListener.callback(0, String.valueOf(msg.obj));
                    }
                    return;
                case 100106:
                    if (exchangeCallbackListener != null) {
                        exchangeCallbackListener.callback(0, String.valueOf(msg.obj));
                    }
                    return;
                case 100107:
                    if (friendsCallbackListener != null) {
                        friendsCallbackListener.callback(0, String.valueOf(msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance and therefore
     * one handler.
     */
    public static synchronized GameSdk defaultSDK() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }

    /**
     * The lookup always checks PAGE_NAME_COMM, and packageName is only forwarded as an extra. A
     * NameNotFoundException shows the login view. Otherwise the guide is dismissed and
     * CheckNewActivity is launched with request code 300001. Needs loginGuideDiolog to be set,
     * which showLoginGuideView does. A failed launch shows an install prompt toast.
     */
    public void checkApkExist(Activity activity, String packageName) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(PAGE_NAME_COMM, 0);
            if (info == null) {
                loginGuideDiolog.showLoginDialog();
            } else {
                loginGuideDiolog.dismiss();
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PAGE_NAME_COMM, "os.xiehou360.im.mei.CheckNewActivity"));
                    intent.setAction("xiehou.check");
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("Orientation", this.Orientation);
                    activity.startActivityForResult(intent, 300001);
                } catch (Exception e) {
                    CommTool.showCommToast("请下载安装恋恋最新版本", activity);
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
            loginGuideDiolog.showLoginDialog();
        }
    }

    /**
     * The listener is kept in a single field, so a second call before the first reply redirects
     * both results to the newer listener. The dialog is shown on the caller's thread and the
     * network call runs on a new thread with type 100001.
     */
    public void checkToken(GameCallbackListener callBack, Activity activity, String uid, String token) {

        tokenCheckcCallbackListener = callBack;
        CommLoadingDialog.showDialog(activity, "正在加载数据...");
        Thread thread = new Thread(new Runnable() {
            public void run() {

                MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_CHECK_TOKEN, GameSdk.this, 100001, activity);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("uid", uid);
                map.put("gameCode", gameId);
                map.put("token", token);
                mainRequestNew.requestData(map);
            }
        });
        thread.start();
    }

    /**
     * The first activity passed creates the guide, and later calls reuse it until dissmissDialog
     * clears it. Login click runs checkApkExist with gamePageName unless the activity is
     * finishing. Quick click dismisses the guide and reports code 1 with null data.
     */
    public void showLoginGuideView(Activity activity, GameCallbackListener loginClick) {
        loginCallbackListener = loginClick;
        if (loginGuideDiolog == null)
            loginGuideDiolog = new LoginGuideDiolog(activity);
        View.OnClickListener loginClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (!activity.isFinishing())
                    checkApkExist(activity, gamePageName);
            }
        };
        View.OnClickListener quickClick = new View.OnClickListener() {
            public void onClick(View v) {
                loginGuideDiolog.dismiss();
                loginCallbackListener.callback(1, null);
            }
        };
        loginGuideDiolog.showDialog(quickClick, loginClickListener);
    }

    /**
     * Clears dialogs and per-payment data, then reports 0. Listeners, gameId and Orientation stay
     * as they are.
     */
    public void exist(GameCallbackListener callback) {
        dissmissDialog();
        loginGuideDiolog = null;
        payDiolog = null;
        extData = null;
        channel = null;
        callback.callback(0, "退出成功");
    }

    /**
     * The login guide reference is cleared so the next showLoginGuideView builds a new one; the
     * pay dialog is only dismissed and keeps its reference.
     */
    public void dissmissDialog() {
        if (loginGuideDiolog != null) {
            loginGuideDiolog.dismiss();
            loginGuideDiolog = null;
        }
        if (payDiolog != null)
            payDiolog.dismiss();
    }

    public GameCallbackListener getLoginCallbackListener() {
        return loginCallbackListener;
    }

    public LoginGuideDiolog getLoginGuideDiolog() {
        return loginGuideDiolog;
    }

    public String getGamePageName() {
        return gamePageName;
    }

    public int getOrientation() {
        return Orientation;
    }

    public void setOrientation(int orientation) {
        Orientation = orientation;
    }

    public void setGamePageName(String gamePageName) {
        this.gamePageName = gamePageName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * May be called from the worker thread; only result1 and type are forwarded, and posting to
     * handler moves the callback onto the handler's thread.
     */
    @Override
    public void despatch(Object result1, Object result2, Object result3, int type, int page, int count) {
        Message message = new Message();
        message.what = type;
        message.obj = result1;
        handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String errorMsg, int errorCode, int type) {
        Message message = new Message();
        message.what = 100000;
        message.obj = errorMsg;
        message.arg1 = errorCode;
        message.arg2 = type;
        handler.sendMessage(message);
    }

    /**
     * Replaces any open pay dialog and ignores errors from dismissing the old one; extData and
     * channel are kept on the singleton until exist clears them.
     */
    public void showPayMode(Activity activity, PayInfo payInfo, String extData, String channel, String token) {

        this.extData = extData;
        this.channel = channel;
        if (payDiolog != null)
            try {
                payDiolog.dismiss();
            } catch (Exception e) {
            }
        payDiolog = new PayDiolog(activity);
        payDiolog.showPayModeDialog(payInfo, token);

    }

    public PayDiolog getPayDiolog() {
        return payDiolog;
    }

    public void setPayDiolog(PayDiolog payDiolog) {
        this.payDiolog = payDiolog;
    }

    /**
     * Launches the companion app's share screen with request code 300002; gamePackage is taken
     * from gamePageName, not from a parameter.
     */
    public void shareToFriend(String title, String icon, String content, String gameName, Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PAGE_NAME_COMM, "os.xiehou360.im.mei.activity.GameShareActivity"));
            intent.setAction("xiehou.check");
            intent.putExtra("gameId", gameId);
            intent.putExtra("title", title);
            intent.putExtra("icon", icon);
            intent.putExtra("content", content);
            intent.putExtra("gameName", gameName);
            intent.putExtra("gamePackage", gamePageName);
            intent.putExtra("Orientation", Orientation);

            activity.startActivityForResult(intent, 300002);

        } catch (Exception e) {
            CommTool.showCommToast("请下载安装恋恋最新版本", activity);
        }
    }

    /**
     * Rejects the path when CommTool.stringValid does not accept it and shows a toast; otherwise
     * all work is left to the ShareToFriend constructor.
     */
    public void shareToFriendPath(String title, String imagePath, String content, String gameName, String token, Activity activity) {
        if (CommTool.stringValid(imagePath) == false) {
            CommTool.showCommToast("图片路径不能不空", activity);

        } else
            new ShareToFriend(title, imagePath, content, gameName, token, activity);
    }

    /**
     * Both overloads hand everything to a ShareToBroadcast constructor; the second passes separate
     * large and small images.
     */
    public void shareToBroadcast(String content, String imgPath, Context context, final GameCallbackListener callback, String token, String uid) {
        new ShareToBroadcast(content, imgPath, context, callback, token, uid);
    }

    public void shareToBroadcast(String content, String imgLarge, String imgSmall, Context context, final GameCallbackListener callback, String token, String uid) {
        new ShareToBroadcast(content, imgLarge, imgSmall, context, callback, token, uid);
    }

    /**
     * Sends gameId as appid with the jewel amount and extData; the reply comes back as type
     * 100106.
     */
    public void exchange(final int jewel, final String extData, final GameCallbackListener callback, final Context context, final String token) {
        exchangeCallbackListener = callback;
        CommLoadingDialog.showDialog(context, "正在加载数据...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_EXCHANGE, GameSdk.this, 100106, context);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("appid", gameId);
                map.put("jewel", jewel);
                map.put("extData", extData);
                map.put("token", token);
                mainRequestNew.requestData(map);
            }
        });
        thread.start();
    }

    /**
     * page is sent as pageIndex; the reply comes back as type 100107.
     */
    public void getFriends(final int page, final GameCallbackListener callback, final Context context, final String tokenValue) {
        friendsCallbackListener = callback;
        CommLoadingDialog.showDialog(context, "正在加载数据...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_FRIENDS, GameSdk.this, 100107, context);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("gameCode", gameId);
                map.put("pageIndex", page);
                map.put("token", tokenValue);
                mainRequestNew.requestData(map);
            }
        });
        thread.start();
    }

    /**
     * Each call gets its own RequestData, so its listener is not overwritten by other requests.
     * loadingText is null, so no loading dialog is shown. A success passes the raw result object
     * with code 0 (type 100110), and errors only show a toast.
     */
    public void getDiamond(GameCallbackListener callback, Context context, String token) {
        RequestData requestData = new RequestData(callback);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("gameCode", gameId);
        requestData.requestData(context, IHttpUrl.URL_USER_ACCOUNT, 100110, map, null);

    }

    /**
     * Sends only gameCode; the result arrives with type 100111.
     */
    public void getDownloadUrl(GameCallbackListener callback, Context context) {
        RequestData requestData = new RequestData(callback);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("gameCode", gameId);
        requestData.requestData(context, IHttpUrl.URL_DOWNLOAD, 100111, map, null);
    }
}
