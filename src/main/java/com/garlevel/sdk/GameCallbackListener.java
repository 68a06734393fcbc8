package com.garlevel.sdk;

/**
 * The game's callback: code 0 is success, -1 failure, 1 quick play; data is the reply or message.
 */
public interface GameCallbackListener {
    void callback(int code, Object data);
}
