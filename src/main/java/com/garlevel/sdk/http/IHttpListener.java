package com.garlevel.sdk.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * HttpConnect hands a reply to decode, or the reason of a failure to handleError.
 */
public interface IHttpListener {
    void handleError(String err) throws IOException;

    void decode(InputStream in) throws IOException;
}
