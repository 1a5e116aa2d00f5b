/*
 * Callback through which a failure is reported only as a message string.
 */
package com.gallevo.client.utils;

public abstract interface ApiException {
    public void error(String msg);
}
