package com.garlevel.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CommTool {

	public static void showCommToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * False for null, blank and "null", the text String.valueOf gives a missing value.
	 */
	public static boolean stringValid(String text) {
		return text != null && !text.trim().equals("") && !text.equals("null");
	}

	/**
	 * Decodes an image from the assets and closes its stream.
	 */
	public static Bitmap decodeAsset(AssetManager assets, String name) throws IOException {
		InputStream in = assets.open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The stack trace as text, cut to maxLength characters; -1 keeps it whole.
	 */
	public static String getErrorStack(Throwable e, int maxLength) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		String stack = writer.toString();
		if (maxLength >= 0 && stack.length() > maxLength) {
			stack = stack.substring(0, maxLength);
		}
		return stack;
	}
}
