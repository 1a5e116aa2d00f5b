/*
 * Serializable value object describing a place: a display address, a Baidu LatLng point, a name, a
 * city and an optional list of nearby places of the same type. LLocationManager builds one for
 * each location fix, may replace its address and city after reverse geocoding, and then passes it
 * to an LLSearchCallBack.
 */
package com.gallevo.client.map;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class LLocationInfo implements Serializable{
	private static final long serialVersionUID = 3514206288989808430L;
	/**地址*/
	private String address;
	/**经纬度*/
	private LatLng point;
	/**地点名称*/
	private String name;
	/**周边信息*/
	private ArrayList<LLocationInfo> nearLocations;
	/**城市*/
	private String city;
	public LLocationInfo(){}
	
	/**
	 * Leaves nearLocations and city null.
	 */
	public LLocationInfo(String address, LatLng point, String name) {
		super();
		this.address = address;
		this.point = point;
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}


	/**
	 * Leaves city null; only the five-argument constructor below also sets city.
	 */
	public LLocationInfo(String address, LatLng point, String name,
			ArrayList<LLocationInfo> nearLocations) {
		super();
		this.address = address;
		this.point = point;
		this.name = name;
		this.nearLocations = nearLocations;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<LLocationInfo> getNearLocations() {
		return nearLocations;
	}

	public void setNearLocations(ArrayList<LLocationInfo> nearLocations) {
		this.nearLocations = nearLocations;
	}

	/**
	 * LLocationManager uses this one, passing null for nearLocations and the fix's city.
	 */
	public LLocationInfo(String address, LatLng point, String name,
			ArrayList<LLocationInfo> nearLocations, String city) {
		super();
		this.address = address;
		this.point = point;
		this.name = name;
		this.nearLocations = nearLocations;
		this.city = city;
	}
	
	@Override
	public String toString() {
		// Nested nearLocations print recursively through their own toString, so a deep list gives
		// a long string.
		return "LLocationInfo [address=" + address + ", point=" + point
				+ ", name=" + name + ", nearLocations=" + nearLocations
				+ ", city=" + city + "]";
	}	
}
