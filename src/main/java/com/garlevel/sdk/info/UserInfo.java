/*
 * Plain holder of a player's profile: five text fields and eight whole-number fields, each with a
 * getter and a setter that store and return the value as given. No setter validates or derives
 * anything. A field never set reads as null for text and 0 for numbers, so callers cannot tell 0
 * from unset.
 */
package com.garlevel.sdk.info;

/**
 * The player's profile that UserconfigShareprefence stores.
 */
public class UserInfo {
	private String head;
	private String name;
	private String token;
	private String uid;
	private String city;
	private int age;
	private int diamond;
	private int gender;
	/**
	 * Level and value are separate fields, and setting one never updates the other.
	 */
	private int glamourLevel;
	private int glamourValue;
	/**
	 * As with glamour, the rich level is stored apart from the rich value and is never computed
	 * from it.
	 */
	private int richLevel;
	private int richValue;
	private int vip;

	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}

	public int getDiamond() {
		return diamond;
	}
	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGlamourLevel() {
		return glamourLevel;
	}
	public void setGlamourLevel(int glamourLevel) {
		this.glamourLevel = glamourLevel;
	}

	public int getGlamourValue() {
		return glamourValue;
	}
	public void setGlamourValue(int glamourValue) {
		this.glamourValue = glamourValue;
	}

	public int getRichLevel() {
		return richLevel;
	}
	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getRichValue() {
		return richValue;
	}
	public void setRichValue(int richValue) {
		this.richValue = richValue;
	}

	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
}
