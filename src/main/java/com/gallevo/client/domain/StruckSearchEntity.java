/*
 * Holds one search result record: twenty-three text fields plus a list of Tuijian entries, each
 * with a getter and setter and no validation. Only the implicit no-argument constructor exists, so
 * all values start null, tuijian included. The object is Serializable under a fixed version id,
 * but the nested list ties that to the Tuijian type, which does not implement Serializable.
 */
package com.gallevo.client.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class StruckSearchEntity implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -933364568148756647L;
	/*
	 * uid	Uid
	 * wlid	物流公司ID
	 * name	物流公司名称
	 * city	城市
	 * address	详细地址
	 * tihuodizhi	城市提货地址
	 * tihuodianhua	提货电话
	 * daohuotianshu	提货到货天数
	 * price_qh	区间价
	 * price_zh	直好价
	 * price_bl	标零
	 * price_dls	大零售价
	 * server_zxys	专线运送
	 * server_smsh	送货上门
	 * server_azps	安装配送
	 * signs_xh	信誉勋章（系统自加)
	 * signs_fmy	返么原勋章（小编后台诚信加权勋章)
	 * lng	经度
	 * lat	纬度
	 * upic	图片
	 * hxacc
	 * juli		距离   
	 * videos	运输区间视频
	 * tuijian	推荐运输区间
	 */
	private String uid;
	private String wlid;
	private String name;
	private String city;
	private String address;
	private String tihuodizhi;
	private String tihuodianhua;
	private String daohuotianshu;
	/**
	 * All four price fields are strings, so callers parse them; an empty or non-numeric value is
	 * stored unchanged.
	 */
	private String price_qh;
	private String price_zh;
	private String price_bl;
	private String price_dls;
	private String server_zxys;
	private String server_smsh;
	private String server_azps;
	private String signs_xh;
	private String signs_fmy;
	/**
	 * Coordinates are kept as text, like in RemoverEntity, so any distance or map use must parse
	 * them first.
	 */
	private String lng;
	private String lat;
	private String upic;
	private String hxacc;
	/**
	 * juli and videos have accessors like the rest but are left out of toString.
	 */
	private String juli;
	private String videos;
	
	public void setJuli(String juli){
		this.juli=juli;
	}
	
	public String getJuli(){
		return this.juli;
	}
	
	public void setVideos(String videos){
		this.videos=videos;
	}
	
	public String getVideos(){
		return this.videos;
	}
	
	/**
	 * Declared as ArrayList rather than List, so setTuijian accepts only ArrayList instances; the
	 * setter keeps the caller's list, and later adds or removes on it show up here. Java
	 * serialization of this object works only while the list is null or empty, since writing a
	 * Tuijian element throws NotSerializableException.
	 */
	private ArrayList<Tuijian> tuijian;
	public void setTuijian(ArrayList<Tuijian> tuijian){
		this.tuijian=tuijian;
	}
	
	public ArrayList<Tuijian> getTuijian(){
		return this.tuijian;
	}
	
	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWlid() {
		return wlid;
	}

	public void setWlid(String wlid) {
		this.wlid = wlid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTihuodizhi() {
		return tihuodizhi;
	}

	public void setTihuodizhi(String tihuodizhi) {
		this.tihuodizhi = tihuodizhi;
	}

	public String getTihuodianhua() {
		return tihuodianhua;
	}

	public void setTihuodianhua(String tihuodianhua) {
		this.tihuodianhua = tihuodianhua;
	}

	public String getDaohuotianshu() {
		return daohuotianshu;
	}

	public void setDaohuotianshu(String daohuotianshu) {
		this.daohuotianshu = daohuotianshu;
	}

	public String getPrice_qh() {
		return price_qh;
	}

	public void setPrice_qh(String price_qh) {
		this.price_qh = price_qh;
	}

	public String getPrice_zh() {
		return price_zh;
	}

	public void setPrice_zh(String price_zh) {
		this.price_zh = price_zh;
	}

	public String getPrice_bl() {
		return price_bl;
	}

	public void setPrice_bl(String price_bl) {
		this.price_bl = price_bl;
	}

	public String getPrice_dls() {
		return price_dls;
	}

	public void setPrice_dls(String price_dls) {
		this.price_dls = price_dls;
	}

	public String getServer_zxys() {
		return server_zxys;
	}

	public void setServer_zxys(String server_zxys) {
		this.server_zxys = server_zxys;
	}

	public String getServer_smsh() {
		return server_smsh;
	}

	public void setServer_smsh(String server_smsh) {
		this.server_smsh = server_smsh;
	}

	public String getServer_azps() {
		return server_azps;
	}

	public void setServer_azps(String server_azps) {
		this.server_azps = server_azps;
	}

	public String getSigns_xh() {
		return signs_xh;
	}

	public void setSigns_xh(String signs_xh) {
		this.signs_xh = signs_xh;
	}

	public String getSigns_fmy() {
		return signs_fmy;
	}

	public void setSigns_fmy(String signs_fmy) {
		this.signs_fmy = signs_fmy;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getHxacc() {
		return hxacc;
	}

	public void setHxacc(String hxacc) {
		this.hxacc = hxacc;
	}

	/**
	 * Covers uid through hxacc in declaration order; juli, videos and tuijian are not printed, so
	 * logs won't show their values.
	 */
	@Override
	public String toString() {
		return "StruckSearchEntity [uid=" + uid + ", wlid=" + wlid + ", name="
				+ name + ", city=" + city + ", address=" + address
				+ ", tihuodizhi=" + tihuodizhi + ", tihuodianhua="
				+ tihuodianhua + ", daohuotianshu=" + daohuotianshu
				+ ", price_qh=" + price_qh + ", price_zh=" + price_zh
				+ ", price_bl=" + price_bl + ", price_dls=" + price_dls
				+ ", server_zxys=" + server_zxys + ", server_smsh="
				+ server_smsh + ", server_azps=" + server_azps + ", signs_xh="
				+ signs_xh + ", signs_fmy=" + signs_fmy + ", lng=" + lng
				+ ", lat=" + lat + ", upic=" + upic + ", hxacc=" + hxacc + "]";
	}

}
