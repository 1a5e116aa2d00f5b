// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core): a point of interest. The
// geocoder stand-in knows none, so no one makes these.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
}
