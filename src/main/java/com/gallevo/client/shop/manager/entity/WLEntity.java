/*
 * Read-only logistics-shop profile that Gson fills from the getWLInfo result; keys match the field
 * names and absent keys stay null. It holds the same values, under the same names, that
 * updateWLInfo sends back, so a screen can load it, edit the values and pass them on one by one.
 */
package com.gallevo.client.shop.manager.entity;

/**
 * 物流店铺信息实体类（getWLInfo 的结果，字段名即服务器返回的键）
 */
public class WLEntity {

	private String name;//物流名称
	private String phone;//电话
	private String bossname;//负责人
	private String clsj;//成立时间
	private String zczj;//注册资金
	private String zyxl;//主营线路
	private String jianjie;//简介
	/**
	 * Province, city and county of the shop, sent back under the same keys sheng, shi and xian.
	 */
	private String sheng;
	private String shi;
	private String xian;
	private String xxdz;//详细地址

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getBossname() {
		return bossname;
	}
	public String getClsj() {
		return clsj;
	}
	public String getZczj() {
		return zczj;
	}
	public String getZyxl() {
		return zyxl;
	}
	public String getJianjie() {
		return jianjie;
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
