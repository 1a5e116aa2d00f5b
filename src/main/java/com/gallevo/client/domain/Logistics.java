/*
 * Holds one company record of eleven text fields behind plain getters and setters, with no
 * behaviour beyond toString. The class has only the implicit no-argument constructor, so every
 * field starts as null and stays null until its setter runs; callers fill it field by field.
 */
package com.gallevo.client.domain;

import java.io.Serializable;

public class Logistics implements Serializable {
	 
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after recompiling;
	 * changing it makes those streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1134245536603965959L;
	/*name	物流公司的名称
	 * uid	Uid
	 * address	位置/地址
	 * phone	电话
	 * fuwu	提供的服务
	 * signs	勋章
	 * zhuanxian	专线
	 * fuwushijian	服务年限
	 * chenglishijian	成立时间
	 * zhucezijin	注册资金
	 * jieshao	物流公司介绍
	 */
	private String name;
	private String uid;
	private String address;
	private String phone;
	private String fuwu;
	private String signs;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getFuwu() { return fuwu; }
	public void setFuwu(String fuwu) { this.fuwu = fuwu; }

	public String getSigns() { return signs; }
	public void setSigns(String signs) { this.signs = signs; }

	public String getZhuanxian() { return zhuanxian; }
	public void setZhuanxian(String zhuanxian) { this.zhuanxian = zhuanxian; }

	public String getFuwushijian() { return fuwushijian; }
	public void setFuwushijian(String fuwushijian) { this.fuwushijian = fuwushijian; }

	public String getChenglishijian() { return chenglishijian; }
	public void setChenglishijian(String chenglishijian) { this.chenglishijian = chenglishijian; }

	public String getZhucezijin() { return zhucezijin; }
	public void setZhucezijin(String zhucezijin) { this.zhucezijin = zhucezijin; }

	public String getJieshao() { return jieshao; }
	public void setJieshao(String jieshao) { this.jieshao = jieshao; }
	/**
	 * These five fields sit after the accessors but behave exactly like the ones above; their
	 * placement changes nothing at runtime.
	 */
	private String zhuanxian;
	private String fuwushijian;
	private String chenglishijian;
	private String zhucezijin;
	private String jieshao;
	
	/**
	 * Prints all eleven fields, with unset ones shown as null, under the label WuLiu rather than
	 * the class name, so search logs for that label.
	 */
	@Override
	public String toString() {
		return "WuLiu [name=" + name + ", uid=" + uid + ", address=" + address
				+ ", phone=" + phone + ", fuwu=" + fuwu + ", signs=" + signs
				+ ", zhuanxian=" + zhuanxian + ", fuwushijian=" + fuwushijian
				+ ", chenglishijian=" + chenglishijian + ", zhucezijin="
				+ zhucezijin + ", jieshao=" + jieshao + "]";
	}


	
	
}
