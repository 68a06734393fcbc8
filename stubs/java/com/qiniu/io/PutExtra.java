/*
 * Stand-in for the Qiniu client's PutExtra: the extra form fields of an upload (see IO).
 */
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {
	public HashMap<String, String> params = new HashMap<String, String>();
}
