/*
 * Read-only master-shop profile that Gson fills from the getSFInfo result. The address is split
 * into province, city, county and detail, the same four values updateSFInfo sends back.
 */
package com.gallevo.client.shop.manager.entity;

/**
 * 师傅店铺资料（getSFInfo 的 result，Gson 按字段名填充）
 */
public class SFEntity {

	private String name;//店铺名称
	private String sheng;//省
	private String shi;//市
	private String xian;//县
	private String xxdz;//详细地址

	public String getName() {
		return name;
	}
	public String getSheng() {
		return sheng;
	}
	public String getShi() {
		return shi;
	}
	public String getXian() {
		return xian;
	}
	public String getXxdz() {
		return xxdz;
	}
}
