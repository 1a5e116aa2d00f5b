/*
 * Read-only factory-shop profile that Gson fills from the result of ApiClient.getGCInfo. There are
 * no setters, so values only come from the server reply and a missing key leaves its field null.
 * Edits go back through updateGCInfo as separate arguments, not through this object.
 */
package com.gallevo.client.shop.manager.entity;

/**
 * 工厂店铺信息实体类（getGCInfo 的结果，字段名即服务器返回的键）
 */
public class GCEntity {

	private String name;//工厂名称
	private String phone;//电话
	private String bossname;//老板姓名
	private String bosstel;//老板电话
	private String clsj;//成立时间
	private String zczj;//注册资金
	private String zycp;//主营产品
	private String jianjie;//简介

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getBossname() {
		return bossname;
	}
	public String getBosstel() {
		return bosstel;
	}
	public String getClsj() {
		return clsj;
	}
	public String getZczj() {
		return zczj;
	}
	public String getZycp() {
		return zycp;
	}
	public String getJianjie() {
		return jianjie;
	}
}
