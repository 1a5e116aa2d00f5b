package com.gallevo.client.domain;

/**
 * Holds one recommended route entry, held in the tuijian list of StruckSearchEntity. Prices stay
 * as Strings, so parse them before comparing and allow null.
 */
public class Tuijian {/*	uid	Uid
	city	城市
	yunshufangshi	运输方式
	price_qh	区间价
	price_zh	直好价
	price_bl	标零
	price_dls	大零售价*/
	private String uid;
	private String city;
	/**
	 * The transport mode is free text as received. Nothing here limits it to a fixed set of
	 * values.
	 */
	private String yunshufangshi;
	private String price_qh;
	private String price_zh;
	private String price_bl;
	private String price_dls;
	
	public String getUid(){
		return uid;
	}
	public void setUid(String uid){
		this.uid=uid;
	}
	public String getCity(){
		return city;
	}
	public void setCity(String city){
		this.city=city;
	}
	public String getYunshufangshi(){
		return yunshufangshi;
	}
	public void setYunshufangshi(String yunshufangshi){
		this.yunshufangshi=yunshufangshi;
	}
	/**
	 * @return the price_qh
	 */
	public String getPrice_qh() {
		return price_qh;
	}
	/**
	 * @param price_qh the price_qh to set
	 */
	public void setPrice_qh(String price_qh) {
		this.price_qh = price_qh;
	}
	/**
	 * @return the price_zh
	 */
	public String getPrice_zh() {
		return price_zh;
	}
	/**
	 * @param price_zh the price_zh to set
	 */
	public void setPrice_zh(String price_zh) {
		this.price_zh = price_zh;
	}
	/**
	 * @return the price_bl
	 */
	public String getPrice_bl() {
		return price_bl;
	}
	/**
	 * @param price_bl the price_bl to set
	 */
	public void setPrice_bl(String price_bl) {
		this.price_bl = price_bl;
	}
	/**
	 * @return the price_dls
	 */
	public String getPrice_dls() {
		return price_dls;
	}
	/**
	 * @param price_dls the price_dls to set
	 */
	public void setPrice_dls(String price_dls) {
		this.price_dls = price_dls;
	}
	@Override
	public String toString() {
		return "Tuijian [uid=" + uid + ", city=" + city + ", yunshufangshi="
				+ yunshufangshi + ", price_qh=" + price_qh + ", price_zh="
				+ price_zh + ", price_bl=" + price_bl + ", price_dls="
				+ price_dls + "]";
	}
	
}
