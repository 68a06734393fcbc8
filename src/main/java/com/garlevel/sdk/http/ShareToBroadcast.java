/*
 * Posts a share to the broadcast endpoint, optionally after uploading a local image to Qiniu. With
 * image URLs already known, the first constructor sends the request at once. The second
 * constructor requests an upload token (type 100108), uploads the file through IO.putFile, and on
 * success sends the request with the returned URLs. Network requests run on new threads. The
 * HttpMsg callbacks and the upload callbacks post Messages whose what is a type code to one
 * Handler. That Handler reports to GameCallbackListener: 0 with the server's result text, or -1
 * with an error text.
 */
package com.garlevel.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.ui.CommLoadingDialog;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToBroadcast implements HttpMsg {
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper; that
	 * thread must have one, as the main thread does.
	 */
	Handler handler;
	String content;
	GameCallbackListener gameCallbackListener;
	String token;
	Context context;
	String uid;
	String img_path;

	/**
	 * Upload outcome callback; only the image-path constructor sets it.
	 */
	private JSONObjectRet mRet;
	private PutExtra mExtra = new PutExtra();
	File file;

	/***
	 * 发送图片
	 * 
	 * @param content
	 * @param image_big
	 * @param image_small
	 * @param context
	 * @param gameCallbackListener
	 * @param token
	 * @param uid
	 */
	public ShareToBroadcast(String content, String image_big,
			String image_small, Context context,
			GameCallbackListener gameCallbackListener, String token, String uid) {

		this.content = content;
		this.gameCallbackListener = gameCallbackListener;
		this.token = token;
		this.context = context;
		this.uid = uid;
		// initHandler must run before any request starts, because the request thread's callbacks
		// post to handler.
		initHandler();
		sendBroadcast(image_big, image_small);

	}

	/**
	 * 发送文本或者图片文本同时发,需要上传七牛
	 * 
	 * @param content
	 * @param img_path
	 * @param context
	 * @param gameCallbackListener
	 * @param token
	 * @param uid
	 */
	public ShareToBroadcast(String content, String img_path, Context context,
			GameCallbackListener gameCallbackListener, String token, String uid) {
		this.content = content;
		this.img_path = img_path;
		this.gameCallbackListener = gameCallbackListener;
		this.token = token;
		this.context = context;
		this.uid = uid;
		initHandler();
		
		// Upload failure becomes a what-100000 error message. Success becomes what 2, with "url"
		// and "url1" carried in the bundle, and a missing field arrives as the text "null".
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
				System.out.println(json.toString());
				String url_small = json.optString("url1", "null");
				String url_big = json.optString("url", "null");
				message.getData().putString("urlSmall", url_small);
				message.getData().putString("urlBig", url_big);
				handler.sendMessage(message);
			}
		};
		
		// Empty content reports -1 at once, on the constructing thread, with no network call. A
		// valid path to an existing file starts the upload chain. Anything else sends text only.
		if (CommTool.stringValid(content)) {
			if (CommTool.stringValid(img_path)) {
				// 需要上传七牛
				file = new File(img_path);
				if (file.exists()) {
					// 获得七牛token
					getToken();
				} else {
					// 不需要上传七牛
					sendBroadcast(null, null);
				}
			} else {
				// 不需要上传七牛
				sendBroadcast(null, null);
			}
		} else {
			gameCallbackListener.callback(-1, "分享内容不能为空");
		}

	}

	private void sendBroadcast(final String image_big, final String image_small) {
		new Thread() {
			public void run() {
				super.run();
				MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_BROADCAST,
						ShareToBroadcast.this, 100109, context);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("content", content);
				// Images are attached only when both URLs are valid; otherwise the broadcast is
				// text only.
				if (CommTool.stringValid(image_big)
						&& CommTool.stringValid(image_small)) {
					map.put("imageBig", image_big);
					map.put("image", image_small);
				}
				map.put("token", token);
				map.put("gameCode", GameSdk.defaultSDK().gameId);
				mainRequestNew.requestData(map);

			}
		}.start();
	}

	// 获得七牛的token
	private void getToken() {
		new Thread() {
			public void run() {
				super.run();
				MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_UPLOAD_TOKEN,
						ShareToBroadcast.this, 100108, context);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Upload type 12 is sent again as "x:type" in the upload parameters.
				map.put("type", 12);
				map.put("token", token);
				map.put("gameCode", GameSdk.defaultSDK().gameId);
				mainRequestNew.requestData(map);

			}
		}.start();

	}

	private void initHandler() {
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100108:
					// 获得token

					try {
						// For type 100108, decode dispatches the whole reply, so the fields are
						// read from its top level.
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
						// These custom "x:" parameters are merged into mExtra before the upload
						// uses it.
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
					String urlBig = msg.getData().getString("urlBig");
					// Starts the second request, with the big URL first and the small URL second,
					// to match sendBroadcast's parameter order.
					sendBroadcast(urlBig, urlSmall);
					break;
				case 100109:
					// For type 100109, msg.obj is the reply's "result" string.
					gameCallbackListener.callback(0, String.valueOf(msg.obj));
					break;
				// Both server errors and upload failures arrive here as 100000. Their original
				// code and type are not passed on.
				case 100000:
					CommLoadingDialog.closeDialog();
					gameCallbackListener.callback(-1, String.valueOf(msg.obj));
					break;
				default:
					break;
				}

			};
		};
	}

	/**
	 * 设置七牛传递参数
	 * 
	 * @param extra
	 */
	public void setExtra(HashMap<String, String> extra) {
		// Existing keys in mExtra.params are overwritten by same-named entries in extra. mExtra is
		// set when the field is declared, so the merge branch is the one normally taken.
		if (mExtra != null) {
			HashMap<String, String> params = mExtra.params;
			Iterator<Map.Entry<String, String>> iter = extra.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				params.put(key, val);
			}

			// Logs each resulting parameter key.
			Iterator<String> iter2 = params.keySet().iterator();
			while (iter2.hasNext()) {
				String key2 = iter2.next();
				System.out.println("key---" + key2);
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
		// Only result1 and type are used. Making type the message's what lets the handler switch
		// on the request's type code.
		Message message = new Message();
		message.obj = result1;
		message.what = type;
		handler.sendMessage(message);
	}

	@Override
	public void handleErrorInfo(String error_msg, int error_code, int type) {
		Message message = new Message();
		message.obj = error_msg;
		message.what = 100000;
		handler.sendMessage(message);
	}

}
