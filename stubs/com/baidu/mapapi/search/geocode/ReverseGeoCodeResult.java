// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a reverse geocode result,
// the city and its address, with no points of interest.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private String address;
	private AddressComponent addressDetail;
	private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

	ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail) {
		this.error = error;
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
