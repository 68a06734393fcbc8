/*
 * Tests the sharing calls. Sharing to a friend starts the companion's share activity with request
 * code 300002. Sharing with a local image path first uploads the file to the game server and
 * passes its URL on. Broadcasting posts text with or without images and reports the text sent.
 * Uploaded files are fetched back from the server's files path for game 7 to compare bytes.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends SdkTestBase {
    /**
     * Uploaded files are served under this URL for game 7.
     */
    private static final String FILES = System.getProperty("garlevel.server") + "/files/game7/";

    private File image() throws Exception {
        File file = File.createTempFile("share", ".png");
        // Seven small bytes are enough, since the upload is only compared byte for byte and need
        // not be a full image.
        Files.write(file.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareToFriendStartsGameShare() {
        sdk.shareToFriend("title", "http://icon", "content", "game", activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300002, started.requestCode);
        Intent intent = started.intent;
        assertEquals("os.xiehou360.im.mei.activity.GameShareActivity", intent.getComponent().getClassName());
        assertEquals("http://icon", intent.getStringExtra("icon"));
        assertEquals("title", intent.getStringExtra("title"));
        assertEquals("content", intent.getStringExtra("content"));
        assertEquals("game", intent.getStringExtra("gameName"));
        assertEquals("com.example.game", intent.getStringExtra("gamePackage"));
        assertEquals(7, intent.getIntExtra("gameId", 0));
    }

    @Test
    public void shareToFriendPathUploadsImageFirst() throws Exception {
        sdk.shareToFriendPath("title", "", "content", "game", "token", activity);
        // An empty path and a missing file each fail with a toast at once, checked without
        // waiting.
        assertEquals("图片路径不能不空", ShadowToast.getTextOfLatestToast());
        sdk.shareToFriendPath("title", "/no/such.png", "content", "game", "token", activity);
        assertEquals("图片文件不存在", ShadowToast.getTextOfLatestToast());

        File image = image();
        sdk.shareToFriendPath("title", image.getPath(), "content", "game", server.issueToken("10001"), activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300002, started.requestCode);
        String icon = started.intent.getStringExtra("icon");
        // The icon URL must point under FILES and end with the ?small suffix.
        assertTrue(icon, icon.startsWith(FILES) && icon.endsWith("?small"));
        // Fetching that URL must return exactly the bytes written to the temp file.
        assertArrayEquals(Files.readAllBytes(image.toPath()), fetch(icon));
    }

    @Test
    public void broadcastSendsTextAndUploadedImages() throws Exception {
        Result empty = new Result();
        sdk.shareToBroadcast("", null, activity, empty, "token", "10001");
        // Empty text is refused at once with code -1.
        assertEquals(Integer.valueOf(-1), empty.code);
        assertEquals("分享内容不能为空", empty.data);

        String token = server.issueToken("10001");
        Result text = new Result();
        sdk.shareToBroadcast("hello", null, activity, text, token, "10001");
        waitFor(text::done);
        assertEquals(Integer.valueOf(0), text.code);
        assertEquals("广播已发送: hello", text.data);

        Result withImage = new Result();
        sdk.shareToBroadcast("hello", image().getPath(), activity, withImage, token, "10001");
        waitFor(withImage::done);
        // With an image, the reply splits on spaces into four parts: the sent prefix, the text,
        // the uploaded URL, and the same URL with ?small.
        String[] sent = String.valueOf(withImage.data).split(" ");
        assertEquals(4, sent.length);
        assertTrue(sent[2].startsWith(FILES));
        assertEquals(sent[2] + "?small", sent[3]);

        Result ready = new Result();
        // This overload takes the two image URLs as given, with no upload, and sends them after
        // the text.
        sdk.shareToBroadcast("hi", "http://big", "http://small", activity, ready, token, "10001");
        waitFor(ready::done);
        assertEquals("广播已发送: hi http://big http://small", ready.data);
    }
}
