package com.garlevel.sdk.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One payment item of the server's pay list, or the item a game asks to pay for.
 */
public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int price;
	private String icon;
	private String code;
	private int count;
	private String dec;

	public void parseInfo(JSONObject json) {
		name = json.optString("name");
		price = json.optInt("price");
		icon = json.optString("icon");
		code = json.optString("code");
		count = json.optInt("count");
		dec = json.optString("dec");
	}

	public String getName() {
		return name;
	}
	public int getPrice() {
		return price;
	}
	public String getIcon() {
		return icon;
	}
	public String getCode() {
		return code;
	}
	public int getCount() {
		return count;
	}
	public String getDec() {
		return dec;
	}
}
