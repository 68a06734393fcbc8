package com.rensabex;

import static org.junit.Assert.assertEquals;

import com.garlevel.sdk.http.DESencryption;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every test that loads the native library stays in this one sandbox. */
@RunWith(RobolectricTestRunner.class)
public class JniTest {
    private final Jni jni = Jni.getInstance();

    private String block(String text, boolean last) throws Exception {
        Method method = Jni.class.getDeclaredMethod("getEncryptString", String.class, boolean.class);
        method.setAccessible(true);
        return (String) method.invoke(jni, text, last);
    }

    private static String hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes("UTF-8")) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void encryptsHexInNativeBlocksUnderDerivedKey() throws Exception {
        String key = block("a", true).substring(0, 8);
        String text = "星".repeat(100);
        String in = hex(text);
        assertEquals(600, in.length());
        assertEquals(DESencryption.getEncString(block(in.substring(0, 500), false) + block(in.substring(500), true), key),
                jni.encryptString(text));

        String whole = "x".repeat(250);
        assertEquals(DESencryption.getEncString(block(hex(whole), true), key), jni.encryptString(whole));
        assertEquals("", jni.encryptString(""));
    }
}
