/*
 * A mutable user record shared by the friends list and the local friends table; it is Serializable
 * so it can be passed as an intent extra. The getters and setters are plain field access with no
 * checks or defaults, so unset strings read as null. The tables created in DbOpenHelper have no
 * column for unreadMsgCount, so that count lives only on the object. username and loginname each
 * have their own setter, and nothing here keeps the two equal.
 */
package com.gallevo.client.domain;

import java.io.Serializable;

/**
 * 用户：服务器返回的用户资料（Gson 按字段名填充），也是好友列表和本地好友库的一项。
 * username 是聊天账号（即登录名），unreadMsgCount 用于 "item_new_friends" 的未读邀请数。
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String nick;
	private String avatar;
	private String uid;
	private String loginname;
	private String name;
	private String nickname;
	private String address;
	private String sendTel;
	private String sendAddress;
	private String usertype;
	private String comName;
	private String upic;
	private String header;
	private String note;
	private String sheng;
	private String shi;
	private String xian;
	/**
	 * An int, so it reads 0 until setUnreadMsgCount is called.
	 */
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSendTel() {
		return sendTel;
	}

	public void setSendTel(String sendTel) {
		this.sendTel = sendTel;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * note has no setter, so only field-level filling such as the Gson parse named in the class
	 * comment ever sets it.
	 */
	public String getNote() {
		return note;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getShi() {
		return shi;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public String getXian() {
		return xian;
	}

	public void setXian(String xian) {
		this.xian = xian;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
