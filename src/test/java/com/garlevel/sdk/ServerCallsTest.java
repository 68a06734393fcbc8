/*
 * Calls the SDK methods that only make a request to the game server and report through a callback:
 * token check, exchange, friends page, diamond balance and download URL. Each starts an
 * asynchronous request and polls with waitFor until the Result records a code. Tests use a token
 * freshly issued by the server for user 10001, or the string unknown for the refused case.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The SDK's calls that only talk to the game server. */
public class ServerCallsTest extends SdkTestBase {
    private final Result result = new Result();

    @Test
    public void checkTokenAcceptsIssuedTokenOnly() throws Exception {
        String token = server.issueToken("10001");
        sdk.checkToken(result, activity, "10001", token);
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
        // The success data is the raw reply text, parsed here as JSON to read the uid.
        assertEquals("10001", new JSONObject(String.valueOf(result.data)).getString("uid"));

        Result unknown = new Result();
        sdk.checkToken(unknown, activity, "10001", "unknown");
        waitFor(unknown::done);
        assertEquals(Integer.valueOf(-1), unknown.code);
        assertEquals("token无效", unknown.data);
    }

    @Test
    public void exchangeCallsBackResultOrMessage() throws Exception {
        sdk.exchange(30, "ext", result, activity, server.issueToken("10001"));
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
        // The message carries the amount 30 that was asked for.
        assertEquals("成功兑换30钻石", result.data);

        Result refused = new Result();
        sdk.exchange(30, "ext", refused, activity, "unknown");
        waitFor(refused::done);
        assertEquals(Integer.valueOf(-1), refused.code);
        assertEquals("请重新登录", refused.data);
    }

    @Test
    public void friendsCallsBackRawPage() throws Exception {
        sdk.getFriends(2, result, activity, server.issueToken("10001"));
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
        JSONObject reply = new JSONObject(String.valueOf(result.data));
        assertEquals(10, reply.getJSONArray("result").length());
        // Page 2 with ten entries per page starts at the eleventh friend, hence 好友11 first.
        assertEquals("好友11", reply.getJSONArray("result").getJSONObject(0).getString("name"));
    }

    @Test
    public void diamondCallsBackJewelOrToastsError() throws Exception {
        sdk.getDiamond(result, activity, server.issueToken("10001"));
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
        // The balance arrives as a boxed int, not as text.
        assertEquals(100, result.data);

        Result refused = new Result();
        sdk.getDiamond(refused, activity, "unknown");
        // For a refused token, the diamond call shows a toast instead of calling back, so the code
        // stays null.
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, refused.code);
    }

    @Test
    public void downloadUrlCallsBackUrl() throws Exception {
        sdk.getDownloadUrl(result, activity);
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
        // The download URL ends with an apk named after game id 7.
        assertTrue(String.valueOf(result.data).endsWith("/apk/game7.apk"));
    }
}
