/*
 * Callback that delivers a list whose element type is a method-level parameter, so implementers
 * cannot check it.
 */
package com.gallevo.client.utils;

import java.util.ArrayList;

public abstract interface ApiListCallBack {
    public <T> void response(ArrayList<T> objectArrayList);
}
