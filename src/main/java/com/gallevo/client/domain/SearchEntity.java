/*
 * One search hit passed between screens. It is Serializable so a list of hits can travel as an
 * intent extra, as MapActivity's "data" does when placing markers. Only name, lat and lng have
 * setters; every other field keeps the value it was filled with.
 */
package com.gallevo.client.domain;

import java.io.Serializable;

/**
 * 搜索结果一项（专线物流、叫车、配送安装、家具维修）。type 为 "1".."4"，对应搜索的 tab；
 * uid 是详情页要查的 id；juli 为距离文字，"" 表示没有距离信息。
 */
public class SearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String type;
	private String name;
	private String photo;
	private String address;
	private String time;//天数（type 1）
	private String poince;//价格（type 1）
	private String server1;
	private String server2;
	private String server3;
	private String server4;
	private String juli;
	private boolean xh;//信誉勋章
	private boolean fmy;
	/**
	 * Kept as text. MapActivity parses lat and lng with Double.parseDouble and skips the hit when
	 * either is missing or not a number.
	 */
	private String lat;
	private String lng;

	public String getUid() {
		return uid;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoto() {
		return photo;
	}
	public String getAddress() {
		return address;
	}
	public String getTime() {
		return time;
	}
	public String getPoince() {
		return poince;
	}
	public String getServer1() {
		return server1;
	}
	public String getServer2() {
		return server2;
	}
	public String getServer3() {
		return server3;
	}
	public String getServer4() {
		return server4;
	}
	public String getJuli() {
		return juli;
	}
	public boolean isXh() {
		return xh;
	}
	public boolean isFmy() {
		return fmy;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
}
