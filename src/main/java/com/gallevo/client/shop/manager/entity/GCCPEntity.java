/*
 * Read-only product record that ApiClient.getGCCPList builds with Gson, one per array element, by
 * matching JSON keys to these field names, so absent keys stay null. Because it is Serializable, a
 * whole instance can be passed between screens, for example in an Intent extra.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

/**
 * 工厂产品实体类（getGCCPList 的一项）。uid 是产品 id；imgurl 的最后一张是封面。
 */
public class GCCPEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;//产品id
	private String name;//家具名称
	private String ptype;//家具类型
	private String price;//出厂价
	private String number;//家具编号
	/**
	 * An empty array has no cover image, so check the length before taking the last element.
	 */
	private String[] imgurl;//图片

	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getPtype() {
		return ptype;
	}
	public String getPrice() {
		return price;
	}
	public String getNumber() {
		return number;
	}
	public String[] getImgurl() {
		return imgurl;
	}
}
