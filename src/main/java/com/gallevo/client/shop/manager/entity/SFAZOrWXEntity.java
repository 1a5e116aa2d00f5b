/*
 * Carries one installation or repair entry in both directions: Gson builds it from
 * getSFAZList/getSFWXList results, and ApiClient.fields turns it back into form parameters for
 * addSFAZ, addSFWX and updateSFAZOrWX. Because fields uses the field names as parameter names,
 * renaming a field changes what the server receives. When the entry is sent, the caller's uid
 * argument overrides this uid, so on update the entry's id travels separately as entryUid.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

/**
 * 一条安装或维修条目，uid 是条目自己的 id；anli 是以 "|" 连接的案例图片地址
 */
public class SFAZOrWXEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;//条目id
	private String name;//名称
	private String leixing;//分类
	private String jiage;//费用
	private String danwei;//单位
	private String beizhu;//备注/描述
	private String anli;//案例图片

	public SFAZOrWXEntity(String uid, String name, String leixing, String jiage, String danwei, String beizhu,
			String anli) {
		this.uid = uid;
		this.name = name;
		this.leixing = leixing;
		this.jiage = jiage;
		this.danwei = danwei;
		this.beizhu = beizhu;
		this.anli = anli;
	}

	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getLeixing() {
		return leixing;
	}
	public String getJiage() {
		return jiage;
	}
	public String getDanwei() {
		return danwei;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public String getAnli() {
		return anli;
	}
	/**
	 * Lets the case images be replaced before the entity is sent; if anli is set to null, fields
	 * leaves it out of the request entirely.
	 */
	public void setAnli(String anli) {
		this.anli = anli;
	}
}
