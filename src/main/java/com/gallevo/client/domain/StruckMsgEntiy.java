/*
 * Groups six text values behind getters and setters, with an empty constructor for field-by-field
 * filling and one taking all six at once.
 */
package com.gallevo.client.domain;

/**
 * Unlike the other records here it does not implement Serializable, so Java object serialization
 * of an instance throws NotSerializableException.
 */
public class StruckMsgEntiy {

	/*
	 * goodsadress	货物所在地
	 * transport	运输方式
	 * lightrice	轻泡货
	 * heavyrice	重货
	 * glassrice	玻璃货
	 * marblerice	大理石货
	 */
	private String goodsadress;
	private String transport;
	private String lightrice;
	private String heavyrice;
	private String glassrice;
	private String marblerice;

	public StruckMsgEntiy() {
		super();
	}

	/**
	 * All six parameters are String and positional, so swapped arguments compile silently; the
	 * order is goodsadress, transport, lightrice, heavyrice, glassrice, marblerice.
	 */
	public StruckMsgEntiy(String goodsadress, String transport,
			String lightrice, String heavyrice, String glassrice,
			String marblerice) {
		super();
		this.goodsadress = goodsadress;
		this.transport = transport;
		this.lightrice = lightrice;
		this.heavyrice = heavyrice;
		this.glassrice = glassrice;
		this.marblerice = marblerice;
	}

	public String getGoodsadress() {
		return goodsadress;
	}

	public void setGoodsadress(String goodsadress) {
		this.goodsadress = goodsadress;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getLightrice() {
		return lightrice;
	}

	public void setLightrice(String lightrice) {
		this.lightrice = lightrice;
	}

	public String getHeavyrice() {
		return heavyrice;
	}

	public void setHeavyrice(String heavyrice) {
		this.heavyrice = heavyrice;
	}

	public String getGlassrice() {
		return glassrice;
	}

	public void setGlassrice(String glassrice) {
		this.glassrice = glassrice;
	}

	public String getMarblerice() {
		return marblerice;
	}

	public void setMarblerice(String marblerice) {
		this.marblerice = marblerice;
	}

	/**
	 * Prints all six fields; unset ones appear as null.
	 */
	@Override
	public String toString() {
		return "StruckMsgEntiy [goodsadress=" + goodsadress + ", transport="
				+ transport + ", lightrice=" + lightrice + ", heavyrice="
				+ heavyrice + ", glassrice=" + glassrice + ", marblerice="
				+ marblerice + "]";
	}
	
	

}
