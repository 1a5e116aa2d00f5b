/*
 * Serializable bean holding a city name, an integer city code and an optional list of child
 * entries of the same type, so a city code tree can be built, passed between components and
 * printed.
 */
package com.gallevo.client.map;

import java.io.Serializable;
import java.util.ArrayList;

/**百度城市Code对象*/
public class LCityCodeInfo implements Serializable {

	private static final long serialVersionUID = -4710797703287979514L;
	
	private String cityName;
	
	private int cityCode;
	
	/**
	 * Stays null unless set by the three-argument constructor or setSubList, so callers must
	 * null-check it before iterating.
	 */
	private ArrayList<LCityCodeInfo> subList;

	public LCityCodeInfo(){}
	
	public LCityCodeInfo(String cityName, int cityCode) {
		super();
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public LCityCodeInfo(String cityName, int cityCode,
			ArrayList<LCityCodeInfo> subList) {
		super();
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.subList = subList;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public ArrayList<LCityCodeInfo> getSubList() {
		return subList;
	}

	public void setSubList(ArrayList<LCityCodeInfo> subList) {
		this.subList = subList;
	}

	@Override
	public String toString() {
		// subList prints through ArrayList.toString, which calls each child's toString, so a whole
		// tree comes out nested in one string.
		return "LCityCodeInfo [cityName=" + cityName + ", cityCode=" + cityCode
				+ ", subList=" + subList + "]";
	} 
	
}
