/*
 * Uploads a local image to Qiniu and then opens an external share activity with the uploaded image
 * URL. The constructor checks that the file exists and then fetches an upload token on a
 * background thread (type 100108). The token reply comes through despatch to the Handler, which
 * starts IO.putFile. Upload success (what 2) calls share with the small URL, and any failure
 * (100000) closes the loading dialog and shows a toast. The share result returns through the
 * activity's onActivityResult with request code 300002, not through a callback here.
 */
package com.garlevel.sdk.http;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.ui.CommLoadingDialog;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToFriend implements HttpMsg {
	/**
	 * Bound to the constructing thread's Looper, so construct this on a thread that has one.
	 */
	Handler handler;

	Activity activity;

	String token;

	String content;
	File file;

	String title;

	String gameName;

	private JSONObjectRet mRet;
	private PutExtra mExtra = new PutExtra();

	/**
	 * 上传图片后分享给好友
	 * 
	 * @param title
	 * @param imagePath
	 *            图片路径
	 * @param content
	 *            文字
	 * @param gameName
	 * @param token
	 * @param activity
	 */
	public ShareToFriend(String title, String imagePath, String content,
			String gameName, String token, Activity activity) {
		super();
		this.content = content;
		this.title = title;
		this.gameName = gameName;
		this.token = token;
		this.activity = activity;
		// The handler must exist before getToken starts, because the replies are posted to it.
		initHandler();
		mRet = new JSONObjectRet() {

			@Override
			public void onFailure(Exception ex) {
				Message message = new Message();
				message.what = 100000;
				message.obj = "图片上传失败";
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(JSONObject json) {
				Message message = new Message();
				message.what = 2;
				String url_small = json.optString("url1", "null");
				String url_big = json.optString("url", "null");
				message.getData().putString("urlSmall", url_small);
				message.getData().putString("urlBig", url_big);
				handler.sendMessage(message);
			}
		};
		// A missing file only shows a toast, and no request is made.
		file = new File(imagePath);
		if (file.exists()) {
			getToken();
		} else {
			CommTool.showCommToast("图片文件不存在", activity);
		}

	}

	/**
	 * 分享好友
	 * 
	 * @param image_small
	 */

	private void share(String image_small) {
		// Targets an explicit activity in the GameSdk.PAGE_NAME_COMM package. Only the small URL
		// is sent, as "icon", and the big URL is not used.
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(GameSdk.PAGE_NAME_COMM,
				"os.xiehou360.im.mei.activity.GameShareActivity");
		intent.setComponent(componentName);
		intent.setAction("xiehou.check");
		intent.putExtra("gameId", GameSdk.defaultSDK().gameId);
		intent.putExtra("title", title);
		intent.putExtra("icon", image_small);
		intent.putExtra("content", content);
		intent.putExtra("gameName", gameName);
		intent.putExtra("gamePackage", GameSdk.defaultSDK().getGamePageName());
		intent.putExtra("Orientation", GameSdk.defaultSDK().Orientation);
		// The result returns to activity.onActivityResult with request code 300002.
		activity.startActivityForResult(intent, 300002);
	}

	// 获得七牛的token
	private void getToken() {
		new Thread() {
			public void run() {
				super.run();
				MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_UPLOAD_TOKEN,
						ShareToFriend.this, 100108, activity);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", 12);
				map.put("token", token);
				map.put("gameCode", GameSdk.defaultSDK().gameId);
				mainRequestNew.requestData(map);

			}
		}.start();

	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100108:
					try {
						// msg.obj holds the whole token reply dispatched by decode for type
						// 100108.
						JSONObject ob = new JSONObject(String.valueOf(msg.obj));
						String uptoken = ob.optString("uptoken");
						String fileName = ob.optString("fileName");
						String key = ob.optString("key");
						// 重要参数
						String name = key + fileName;

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("x:gameToken", token);
						map.put("x:gameCode", GameSdk.defaultSDK().gameId + "");
						map.put("x:fileName", fileName);
						map.put("x:token", uptoken);
						map.put("x:type", "12");
						setExtra(map);
						IO.putFile(uptoken, name, file, mExtra, mRet);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// 图片上传成功
					CommLoadingDialog.closeDialog();
					String urlSmall = msg.getData().getString("urlSmall");
					share(urlSmall);
					break;
				// Errors from the server, the upload or a bad reply are all shown as a toast.
				case 100000:
					CommLoadingDialog.closeDialog();
					CommTool.showCommToast(String.valueOf(msg.obj), activity);
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * 设置七牛传递参数
	 * 
	 * @param extra
	 */
	public void setExtra(HashMap<String, String> extra) {
		// Same-named keys already in mExtra.params are overwritten; a null mExtra takes the given
		// map as is.
		if (mExtra != null) {
			HashMap<String, String> params = mExtra.params;
			for (Map.Entry<String, String> entry : extra.entrySet()) {
				String key = entry.getKey();
				String val = entry.getValue();
				params.put(key, val);
			}
			mExtra.params = params;
		} else {
			this.mExtra = new PutExtra();
			this.mExtra.params = extra;
		}
	}

	@Override
	public void despatch(Object result1, Object result2, Object result3,
			int type, int page, int count) {
		// The request's type becomes what, so the handler sees 100108 for the token reply.
		Message message = new Message();
		message.obj = result1;
		message.what = type;
		handler.sendMessage(message);
	}

	@Override
	public void handleErrorInfo(String error_msg, int error_code, int type) {
		Message message = new Message();
		message.obj = error_msg;
		// The error code and type are dropped, and every error is handled as 100000.
		message.what = 100000;
		handler.sendMessage(message);
	}

}
