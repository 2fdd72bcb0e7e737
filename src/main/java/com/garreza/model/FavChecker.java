/*
 * Links a user id to a checker id with an end date, plus the checker's avatar, check name and
 * nickname, all public Strings with a getter and setter each.
 */
package com.garreza.model;

public class FavChecker {
	/**
	 * These three fields start lowercase, unlike the rest, and their accessors follow that
	 * spelling (getCheckerid, getUserid).
	 */
	public String endDate;
	public String checkerid;
	public String userid;// 用户id
	public String Avatar;
	public String CheckName;
	public String NickName;
	
	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getEndDate() {
		return endDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getCheckerid() {
		return checkerid;
	}

	public void setCheckerid(String checkerid) {
		this.checkerid = checkerid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getCheckName() {
		return CheckName;
	}

	public void setCheckName(String checkName) {
		CheckName = checkName;
	}
	
	
}
