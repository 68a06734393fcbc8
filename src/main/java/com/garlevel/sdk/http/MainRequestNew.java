/*
 * Builds a request body from a parameter map, encrypts it with DESencryption and sends it through
 * HttpConnect. The object passes itself to HttpConnect as its IHttpListener, and decode and
 * handleError are the listener methods that take the reply or the error. The reply's "state" flag
 * and the type code given at construction decide the outcome: one field or the whole reply is
 * forwarded through HttpMsg.despatch, or the failure goes to handleErrorInfo. Payment-list types
 * are first parsed into PayInfo objects. One instance serves one URL and one type code.
 */
package com.garlevel.sdk.http;

import android.content.Context;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.info.PayInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求类
 */
public class MainRequestNew implements IHttpListener, IHttpUrl {
	String url = null;
	// 回调
	HttpMsg httpMsg;
	// 请求类型
	int type;
	Context context;

	/**
	 * 构造方法
	 * 
	 * @param url
	 * @param httpMsg
	 * @param type
	 * @param context
	 */
	public MainRequestNew(String url, HttpMsg httpMsg, int type, Context context) {
		super();
		this.url = url;
		this.httpMsg = httpMsg;
		this.type = type;
		this.context = context;
	}

	/**
	 * 将参数转为 JSON,加密后发送
	 * 
	 * @param map 请求参数,值为 null 的项不发送
	 */
	public void requestData(HashMap<String, Object> map) {

		// The connection is created before encoding, so send still runs if building the JSON or
		// encrypting throws; data then stays null.
		HttpConnect httpConnect = new HttpConnect(url, this,
				context);
		byte[] data = null;
		try {

			JSONObject obj = new JSONObject();
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object val = map.get(key);

				// Map entries with a null value are left out of the JSON body.
				if (val != null) {
					obj.put(key, val);
				}
			}
			System.out.println(obj.names());
			// The payload is the encrypted string's bytes in the platform default charset.
			data = DESencryption.getEncString(obj.toString()).getBytes();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			httpConnect.send(data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(String err) throws IOException {
		// Transport errors are passed on with error code 0 and this request's type.
		httpMsg.handleErrorInfo(err, 0, type);
	}

	/**
	 * 解析支付列表并回调
	 * 
	 * @param result
	 */
	private void returnPayList(String result) {
		try {
			List<PayInfo> payInfos = new ArrayList<PayInfo>();
			// A blank or invalid result skips parsing, so an empty list is still dispatched.
			if (CommTool.stringValid(result)) {
				JSONArray jsonArray = new JSONArray(result);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PayInfo payInfo = new PayInfo();
					payInfo.parseInfo(jsonObject);
					payInfos.add(payInfo);
				}
			}

			// The list goes out as the first result, with page and count both 0.
			httpMsg.despatch(payInfos, null, null, type, 0, 0);
		} catch (Exception e) {

		}
	};

	@Override
	public void decode(InputStream in) throws IOException {
		try {
			String reply = Tools.seekSep(in);

			JSONObject ob = new JSONObject(reply);

			// getBoolean throws when "state" is missing or not a boolean, which ends in the
			// generic "请求错误" error below.
			boolean state = ob.getBoolean("state");

			if (state) {
				// Type codes with no case here, such as 1000005, produce no callback at all.
				switch (type) {

				case 100001:
					httpMsg.despatch(reply, null, null, type, 1, 1);
					break;
				case 100002:
					httpMsg.despatch(reply, null, null, type, 1, 1);
					break;
				case 100003:// 获得登陆验证码
					httpMsg.despatch(ob.optString("loginCodeUrl"), null, null,
							type, 1, 1);
					break;
				case 100100:
					returnPayList(ob.optString("result", ""));
					break;
				case 100101:
					returnPayList(ob.optString("result", ""));
					break;
				case 100103:
					// 银联充值
					if (ob.optString("respCode", "").equals("00")) {
						String tn = ob.optString("tn", "");
						if (tn.trim().equals("") || tn.equals("null")) {
							httpMsg.handleErrorInfo("返回数据错误", 0, type);
						} else {
							httpMsg.despatch(tn, null, null, type, 0, 0);
						}
					} else {
						// A missing or "null" respMsg is replaced by the generic data-error text.
						String message = ob.optString("respMsg", "");
						if (message.equals("") || message.equals("null")) {
							message = "返回数据错误";
						}
						httpMsg.handleErrorInfo(message, 0, type);
					}
					break;
				case 100104:
					httpMsg.despatch(ob.optString("result", ""), null, null,
							type, 0, 0);
					break;
				case 100105:
					httpMsg.despatch(ob.optString("result", ""), null, null,
							type, 0, 1);
					break;
				case 100106:
					httpMsg.despatch(ob.optString("result", ""), null, null,
							type, 0, 0);
					break;
				case 100107:
					httpMsg.despatch(reply, null, null, type, 0, 0);
					break;
				case 100108:// 获取七牛的token
					httpMsg.despatch(reply, null, null, type, 0, 0);
					break;
				case 100109:// 发送广播
					httpMsg.despatch(
							ob.optString("result", ""), null, null,
							type, 0, 0);
					break;
				case 100110:
					// Unlike the other cases, this dispatches an Integer, and it is 0 when "jewel"
					// is absent.
					httpMsg.despatch(ob.optInt("jewel", 0), null, null,
							type, 0, 0);
					break;
				case 100111:
					httpMsg.despatch(ob.optString("url",""), null, null,
							type, 0, 0);
					break;
				case 1000004:
					httpMsg.despatch(ob.optString("url",""), null, null,
							type, 0, 0);
					break;
				default:
					break;
				}
			} else {
				// 请求失败时仍可能返回新的登陆验证码
				if (type == 100002
						&& CommTool.stringValid(ob.optString("loginCodeUrl"))) {
					// For a failed type 100002 request, a new code URL is dispatched first under
					// type 100003, with "msg" as the second result. The error callback below then
					// still runs, so the listener gets both, in that order.
					httpMsg.despatch(ob.optString("loginCodeUrl"),
							ob.optString("msg", ""), null, 100003, 0, 0);
				}
				// The server's "result" number becomes the error code, defaulting to 0.
				int result = ob.optInt("result", 0);
				httpMsg.handleErrorInfo(ob.optString("msg", ""), result, type);
			}

		} catch (Exception e) {
			// Any failure while reading or parsing the reply is reported with code 0.
			httpMsg.handleErrorInfo("请求错误", 0, type);
		}
	}

}
