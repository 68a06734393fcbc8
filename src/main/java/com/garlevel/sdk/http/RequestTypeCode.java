package com.garlevel.sdk.http;

/**
 * Marks the classes that send requests by type code.
 */
public interface RequestTypeCode {
}
