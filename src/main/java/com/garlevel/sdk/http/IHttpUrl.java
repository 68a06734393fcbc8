package com.garlevel.sdk.http;

/**
 * The server's addresses. The base is the system property garlevel.server; by default the
 * stand-in game server on this machine.
 */
public interface IHttpUrl {
	String URL_BASE = System.getProperty("garlevel.server", "http://127.0.0.1:8090");

	String URL_LOGIN = URL_BASE + "/user/login";
	String URL_CHECK_TOKEN = URL_BASE + "/user/checkToken";
	String URL_USER_ACCOUNT = URL_BASE + "/user/account";
	String URL_FRIENDS = URL_BASE + "/user/friends";
	String URL_EXCHANGE = URL_BASE + "/game/exchange";
	String URL_DOWNLOAD = URL_BASE + "/game/download";
	String URL_APK = URL_BASE + "/game/apk";
	String URL_BROADCAST = URL_BASE + "/share/broadcast";
	String URL_UPLOAD_TOKEN = URL_BASE + "/share/uploadToken";
	String URL_PAY_ORDER = URL_BASE + "/pay/order";
	String URL_PAY_LIST = URL_BASE + "/pay/list";
}
