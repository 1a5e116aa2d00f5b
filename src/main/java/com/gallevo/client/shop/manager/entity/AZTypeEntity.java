/*
 * Plain mutable holder for one installation or repair type in a choosable list: the shown name, an
 * id, and a select flag that callers toggle.
 */
package com.gallevo.client.shop.manager.entity;

/**
 * 安装/维修类型（名称取自 R.array.sf_az / sf_wx），select 表示已选
 */
public class AZTypeEntity {

	private int id;
	private String name;
	private boolean select;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
