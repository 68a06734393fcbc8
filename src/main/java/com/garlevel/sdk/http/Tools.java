/*
 * Buffers an input stream to its end and returns it as UTF-8 text.
 */
package com.garlevel.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * The whole reply as UTF-8 text.
	 */
	public static String seekSep(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// Decoding once after all bytes are in keeps a multibyte character that was split across
		// two reads intact.
		return out.toString("UTF-8");
	}
}
