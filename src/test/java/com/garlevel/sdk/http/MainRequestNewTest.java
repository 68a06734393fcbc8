package com.garlevel.sdk.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainRequestNew's reading of replies, and HttpConnect's failures, against canned replies. */
@RunWith(RobolectricTestRunner.class)
public class MainRequestNewTest implements HttpMsg {
    private HttpServer server;
    private int status;
    private String reply;
    private String got;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String request(int type, int status, String reply) {
        this.status = status;
        this.reply = reply;
        got = null;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        new MainRequestNew(url, this, type, null).requestData(new HashMap<String, Object>());
        return got;
    }

    @Override
    public void despatch(Object result1, Object result2, Object result3, int type, int page, int count) {
        got = (got == null ? "" : got + "|") + "ok " + type + " " + result1 + (result2 == null ? "" : " " + result2);
    }

    @Override
    public void handleErrorInfo(String errorMsg, int errorCode, int type) {
        got = (got == null ? "" : got + "|") + "error " + type + " " + errorCode + " " + errorMsg;
    }

    @Test
    public void failedStateAndUnreadableReplyAreErrors() {
        assertEquals("error 100106 3 no", request(100106, 200, "{\"state\":false,\"msg\":\"no\",\"result\":3}"));
        assertEquals("error 100106 0 请求错误", request(100106, 200, "<html>"));
        assertEquals("ok 100003 http://c/1.png wrong|error 100002 0 wrong",
                request(100002, 200, "{\"state\":false,\"msg\":\"wrong\",\"loginCodeUrl\":\"http://c/1.png\"}"));
    }

    @Test
    public void unionPayNeedsRespCodeAndTn() {
        assertEquals("ok 100103 42", request(100103, 200, "{\"state\":true,\"respCode\":\"00\",\"tn\":\"42\"}"));
        assertEquals("error 100103 0 返回数据错误", request(100103, 200, "{\"state\":true,\"respCode\":\"00\",\"tn\":\" \"}"));
        assertEquals("error 100103 0 busy", request(100103, 200, "{\"state\":true,\"respCode\":\"01\",\"respMsg\":\"busy\"}"));
        assertEquals("error 100103 0 返回数据错误", request(100103, 200, "{\"state\":true,\"respCode\":\"01\"}"));
    }

    @Test
    public void connectionFailuresReachHandleErrorInfoOnce() {
        assertEquals("error 100110 0 网络错误 500", request(100110, 500, "{\"state\":true}"));
        server.stop(0);
        assertEquals("error 100110 0 网络连接失败", request(100110, 200, "{\"state\":true}"));
    }
}
