package com.garlevel.sdk.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text under the first 8 bytes of a key, as Base64 text.
 */
public class DESencryption {
	/**
	 * The request key; the server undoes the request body with the same.
	 */
	public static final String KEY = "gl2sdkey";

	public static String getEncString(String text) {
		return getEncString(text, KEY);
	}

	public static String getEncString(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), 0, 8, "DES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
