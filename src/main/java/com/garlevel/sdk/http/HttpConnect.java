/*
 * Sends one POST per send call and hands the outcome to the IHttpListener. A non-200 status, or
 * any exception while connecting, writing the body or reading the status, goes to handleError. A
 * 200 reply stream goes to decode and is closed afterwards, even when decode throws.
 */
package com.garlevel.sdk.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a request body; the reply goes to the listener's decode, a failure to its handleError.
 */
public class HttpConnect {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	String url;
	IHttpListener listener;

	public HttpConnect(String url, IHttpListener listener, Context context) {
		this.url = url;
		this.listener = listener;
	}

	public void send(byte[] data) throws IOException {
		InputStream in;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.handleError("网络错误 " + conn.getResponseCode());
				return;
			}
			in = conn.getInputStream();
		} catch (Exception e) {
			listener.handleError("网络连接失败");
			return;
		}
		try {
			listener.decode(in);
		} finally {
			in.close();
		}
	}
}
