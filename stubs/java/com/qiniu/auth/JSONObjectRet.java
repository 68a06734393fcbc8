/*
 * Stand-in for the Qiniu client's JSONObjectRet: the answer of an upload (see io.IO).
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	public abstract void onSuccess(JSONObject json);

	public abstract void onFailure(Exception ex);
}
