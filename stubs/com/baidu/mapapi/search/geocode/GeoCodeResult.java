// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a forward geocode result;
// the stand-in does only reverse geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
