/*
 * Every value is a string, numbers such as length and weight included, except anli. No setters
 * exist, so the field names themselves must match the keys being read.
 */
package com.gallevo.client.domain;

/**
 * 车辆详情（seachVan_Details 的 result，Gson 按字段名填充）：车主信息、车辆信息、服务标签和案例图片
 */
public class StruckDetailsEntity {

	private String hxacc;//环信账号（即登录名/电话）
	private String name;
	private String city;
	private String address;
	/**
	 * lat and lng are text, so any code that needs numbers must parse them and handle an empty or
	 * missing value.
	 */
	private String lat;
	private String lng;
	private String upic;//头像
	private String carimg;//车辆图片
	private String carid;//车牌
	private String carlength;//车长
	private String carlifang;//可载立方
	private String cartype;//车型
	private String carzaizhong;//载重
	private String server_ps;//配送
	private String server_az;//安装
	private String server_by;//搬运
	private String signs_fmy;//勋章
	/**
	 * An array, unlike the "|"-joined anli string of SFAZOrWXEntity, so it can go straight into
	 * DynamicImgsAdapter, which takes a String[].
	 */
	private String[] anli;//案例

	public String getHxacc() {
		return hxacc;
	}
	public String getName() {
		return name;
	}
	public String getCity() {
		return city;
	}
	public String getAddress() {
		return address;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getUpic() {
		return upic;
	}
	public String getCarimg() {
		return carimg;
	}
	public String getCarid() {
		return carid;
	}
	public String getCarlength() {
		return carlength;
	}
	public String getCarlifang() {
		return carlifang;
	}
	public String getCartype() {
		return cartype;
	}
	public String getCarzaizhong() {
		return carzaizhong;
	}
	public String getServer_ps() {
		return server_ps;
	}
	public String getServer_az() {
		return server_az;
	}
	public String getServer_by() {
		return server_by;
	}
	public String getSigns_fmy() {
		return signs_fmy;
	}
	public String[] getAnli() {
		return anli;
	}
}
