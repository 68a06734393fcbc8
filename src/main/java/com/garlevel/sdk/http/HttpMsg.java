package com.garlevel.sdk.http;

/**
 * Receives the results of MainRequestNew: despatch on success, handleErrorInfo on failure.
 */
public interface HttpMsg {
    void despatch(Object result1, Object result2, Object result3, int type, int page, int count);

    void handleErrorInfo(String errorMsg, int errorCode, int type);
}
