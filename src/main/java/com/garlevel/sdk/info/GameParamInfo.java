/*
 * Serializable value holder for a game id and an imei string, with plain getters and setters and a
 * fixed serialVersionUID.
 */
package com.garlevel.sdk.info;

import java.io.Serializable;

public class GameParamInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int gameId;
	private String imei;

	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
