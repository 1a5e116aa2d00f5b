/*
 * Callback that delivers a string-keyed map; the value type is a method-level parameter, so it is
 * not checked.
 */
package com.gallevo.client.utils;

import java.util.Map;

public abstract interface ApiHashMapCallBack {
    public <T> void response(Map<String,T> hashMap);
}
