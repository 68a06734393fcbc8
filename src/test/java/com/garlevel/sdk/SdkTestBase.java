/*
 * Shared Robolectric base for the SDK tests. It runs one GameServer per test class on the port
 * from the garlevel.port system property. Before every test it gives a reset GameSdk set to game 7
 * and package com.example.game, plus a new activity. Helpers let tests poll the main looper while
 * background requests finish, find views by type and text or hint, and record the SDK callback.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Starts the stand-in game server for the class, a fresh SDK and host activity for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static GameServer server;
    protected GameSdk sdk;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start(Integer.getInteger("garlevel.port"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newSdk() {
        // Clearing the static instance makes defaultSDK hand each test a new SDK instead of one
        // carrying an earlier test's dialogs and fields.
        GameSdk.instance = null;
        sdk = GameSdk.defaultSDK();
        sdk.setGameId(7);
        sdk.setGamePageName("com.example.game");
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The first idle runs work already posted to the main looper. Each loop then sleeps 10 ms
        // so background threads progress, and fails once 10 s have passed.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view of that type whose text (or hint) is text, or the first of the type for null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // Text and hint are read through TextView, so pass a TextView type whenever text is given.
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText()))
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (T) root;
        }
        // The search is depth-first in child order, and the first match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView text(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), TextView.class, text);
    }

    /** Records the SDK's callback. */
    protected static class Result implements GameCallbackListener {
        public Integer code;
        public Object data;

        @Override
        public void callback(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        public boolean done() {
            // The code is boxed, so null means no callback yet, while a callback with code 0 still
            // counts as done.
            return code != null;
        }
    }
}
