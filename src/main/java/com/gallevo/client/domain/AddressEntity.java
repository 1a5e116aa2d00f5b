/*
 * A region entry with getters only and no setters or constructor; toString prints all three fields
 * as name=, number= and next=.
 */
package com.gallevo.client.domain;

/**
 * 地区：省、市、县的一项。number 是它的编号（取下一级时作 parentId），
 * next 为 "y" 表示还有下一级。
 */
public class AddressEntity {
	private String name;
	private String number;
	private String next;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNext() {
		return next;
	}

	@Override
	public String toString() {
		return "AddressEntity [name=" + name + ", number=" + number + ", next=" + next + "]";
	}
}
