package com.garlevel.sdk;

import android.content.Context;

public class MResourse {

	/**
	 * The id of the resource of that type and name in the app's package, 0 if there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
