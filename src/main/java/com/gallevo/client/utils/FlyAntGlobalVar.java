/*
 * Declares a class with no members, so it holds no values.
 */
package com.gallevo.client.utils;

public class FlyAntGlobalVar {

}
