/*
 * Stores the user's profile and arbitrary settings in the private SharedPreferences file named
 * "user", opening it afresh on every call. saveInfo and getUserinfo map each UserInfo field to a
 * fixed key. The generic get and set methods share the same file, so writing "uid" or "token"
 * through them changes what getUserinfo and checkAccount see. Every write ends with commit, which
 * writes synchronously, and its success result is dropped.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.info.UserInfo;

public class UserconfigShareprefence implements MyUserconfig{
	/**
	 * Used only to open the preferences file, and kept for the object's lifetime.
	 */
	private Context context;
	public UserconfigShareprefence(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Missing keys fall back to empty strings and zero, except gender, which defaults to 1. A
	 * profile that was never saved therefore still returns a filled UserInfo.
	 */
	public UserInfo getUserinfo() {
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		UserInfo info = new UserInfo();
		info.setHead(userconfig.getString("head", ""));
		info.setName(userconfig.getString("username", ""));
		info.setToken(userconfig.getString("token", ""));		
		info.setUid(userconfig.getString("uid", ""));
		info.setCity(userconfig.getString("city", ""));
		info.setAge(userconfig.getInt("age", 0));
		info.setDiamond(userconfig.getInt("diamond", 0));
		info.setGender(userconfig.getInt("gender", 1));
		info.setGlamourLevel(userconfig.getInt("glamourLevel", 0));
		info.setGlamourValue(userconfig.getInt("glamourValue", 0));
		info.setRichLevel(userconfig.getInt("richLevel", 0));
		info.setRichValue(userconfig.getInt("richValue", 0));
		info.setVip(userconfig.getInt("vip", 0));
		return info;
	}
	
	/**
	 * All thirteen fields go into one editor, so the single commit writes them together.
	 */
	public void saveInfo(UserInfo info) {
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.putString("head", info.getHead());
		editor.putString("username", info.getName());
		editor.putString("token", info.getToken());
		editor.putString("uid", info.getUid());
		editor.putString("city", info.getCity());
		editor.putInt("age", info.getAge());
		editor.putInt("diamond", info.getDiamond());
		editor.putInt("gender", info.getGender());
		editor.putInt("glamourLevel", info.getGlamourLevel());
		editor.putInt("glamourValue", info.getGlamourValue());
		editor.putInt("richLevel", info.getRichLevel());
		editor.putInt("richValue", info.getRichValue());
		editor.putInt("vip", info.getVip());
		editor.commit();
	}			
	
	public String getValueString(String nameString,String dafaultValue){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return userconfig.getString(nameString, dafaultValue);
	}
	
	public void setValueString(String nameString,String value){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.putString(nameString, value);
		editor.commit();		
	}
	
	
	/**
	 * SharedPreferences throws ClassCastException if the key holds a non-int value, such as one
	 * written by setValueString.
	 */
	public int getValueInt(String nameString,int dafaultValue){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return  userconfig.getInt(nameString, dafaultValue);
	}
	public void setValueInt(String nameString,int value){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.putInt(nameString, value);
		editor.commit();	
	}
	
	public boolean getValueBoolean(String nameString,boolean dafaultValue){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return userconfig.getBoolean(nameString, dafaultValue);
	}
	
	public void setValueBoolean(String nameString,boolean value){
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.putBoolean(nameString, value);
		editor.commit();
	}
		
	/**
	 * An account counts as present only when both the stored uid and the stored token pass
	 * stringValid. Missing keys are read as empty strings.
	 */
	public boolean checkAccount() {
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String userId=userconfig.getString("uid", "");
		String token=userconfig.getString("token", "");
		return CommTool.stringValid(userId)&&
				CommTool.stringValid(token);
	}
	
	/**
	 * Removes every key, whether written by saveInfo or by the generic setters. After this,
	 * getUserinfo returns only defaults and checkAccount sees an empty uid and token.
	 */
	public void clearData() {
		SharedPreferences userconfig = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.clear();
		editor.commit();
	}
}
