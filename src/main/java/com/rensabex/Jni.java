/*
 * Encrypts a string in two stages. The text is hex-encoded, and the hex is passed in 500-character
 * blocks through the native getEncryptString, whose library loads when the class initialises. The
 * joined native output is then DES-encrypted by DESencryption.
 */
package com.rensabex;

import com.garlevel.sdk.http.DESencryption;

public class Jni {
    private static final int blockLength = 500;
    private static String hexString = "0123456789ABCDEF";
    private static Jni myJni;

    static {
        System.loadLibrary("jni");
    }

    public static Jni getInstance() {
        if (myJni == null) {
            myJni = new Jni();
        }
        return myJni;
    }

    public String encryptString(String inStr) {
        // Null or empty input returns "" without calling native code or DES.
        if (inStr == null || inStr.length() == 0) {
            return "";
        }
        String in = encode(inStr);
        int length = in.length();
        StringBuffer rt = new StringBuffer();
        // The hex text is encrypted natively in blocks; only the last block is flagged as final
        if (length >= blockLength) {
            int i;
            // For 1200 hex chars, 0–500 and 500–1000 go out non-final; the loop ends with i at 3,
            // so 1000–1200 is sent as final. For exactly 1000, the second block is final and the
            // tail step is skipped.
            for (i = 1; i < (length / blockLength) + 1; i++) {
                if (length % blockLength == 0 && i == length / blockLength) {
                    rt.append(getEncryptString(in.substring((i - 1) * blockLength, i * blockLength), true));
                    break;
                }
                rt.append(getEncryptString(in.substring((i - 1) * blockLength, i * blockLength), false));
            }
            if (length % blockLength != 0) {
                rt.append(getEncryptString(in.substring((i - 1) * blockLength, length), true));
            }
        }
        else
            rt.append(getEncryptString(in, true));
        // The DES key is derived from the native encryption of "a"
        return DESencryption.getEncString(rt.toString(), getEncryptString("a", true).substring(0, 8));
    }

    private native String getEncryptString(String text, boolean last);

    /**
     * Each byte becomes two uppercase hex digits, so "A" gives "41"; the output length is twice
     * the byte count.
     */
    public String encode(String str) {
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexString.charAt((bytes[i] & 240) >> 4));
            sb.append(hexString.charAt((bytes[i] & 15) >> 0));
        }
        return sb.toString();
    }
}
