/*
 * Callback that receives one untyped result object, which the implementer must cast itself.
 */
package com.gallevo.client.utils;

/**
 *
 * @Function  返回对象的回调接口
 *
 **/
public abstract interface ApiCallBack {
    public void  response(Object object);
}
