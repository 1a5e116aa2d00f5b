/*
 * A plain mutable holder for one friend invitation, filled field by field by the invitation DAO
 * and updated by the adapter. time is a long, and newest-first ordering uses it.
 */
package com.gallevo.client.domain;

/**
 * 好友邀请: who invited the signed-in user, why, when, and whether it was accepted.
 */
public class InviteMessage {
	private String from;
	private String reason;
	private long time;
	private InviteMesageStatus status;

	/**
	 * The order of these constants is what gets stored: BEINVITEED is 0 and AGREED is 1 in the
	 * database, so any new constant goes after AGREED.
	 */
	public enum InviteMesageStatus {
		/** 被邀请, not answered yet */
		BEINVITEED,
		/** 已同意 */
		AGREED
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
