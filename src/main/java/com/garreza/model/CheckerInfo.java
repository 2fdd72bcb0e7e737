/*
 * Holds one user's profile as String fields: account and contact details, check name, status and
 * logo, the section they belong to, follow state, and price and purchase figures, with a getter
 * and setter for every field.
 */
package com.garreza.model;

public class CheckerInfo {
	public String UserId;
	public String NickName;
	public String Avatar;
	/**
	 * Counts and amounts in this class (FollowerCount, ReputationPoints, GreatValue, realprice,
	 * PayCount, PayValue) are Strings, so arithmetic or sorting needs an explicit parse and a plan
	 * for null or non-numeric text.
	 */
	public String FollowerCount;
	public String Email;
	public String Description;
	public String Mobile;
	public String CheckName;
	public String CheckStatus;
	public String SectionId;
	public String TrueName;
	public String CheckLogo;
	public String IdentificationTypeId;
	public String SectionName;
	public String ReputationPoints;
	/**
	 * IsFollow, IsGet and IsDiscount are flags held as Strings; the class sets no defaults, so an
	 * unset flag is null and any comparison must allow for that.
	 */
	public String IsFollow;
	/**
	 * EndDate is plain text; no date parsing or format check happens here.
	 */
	public String EndDate;
	public String IsGet;
	public String GreatValue;
	public String realprice;
	/**
	 * realprice is the only field starting with a lowercase letter; its accessors are getRealprice
	 * and setRealprice.
	 */
	public String IsDiscount;
	public String PayCount; //购买总数
	public String PayValue;
	
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getFollowerCount() {
		return FollowerCount;
	}
	public void setFollowerCount(String followerCount) {
		FollowerCount = followerCount;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getCheckName() {
		return CheckName;
	}
	public void setCheckName(String checkName) {
		CheckName = checkName;
	}
	public String getCheckStatus() {
		return CheckStatus;
	}
	public void setCheckStatus(String checkStatus) {
		CheckStatus = checkStatus;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getCheckLogo() {
		return CheckLogo;
	}
	public void setCheckLogo(String checkLogo) {
		CheckLogo = checkLogo;
	}
	public String getIdentificationTypeId() {
		return IdentificationTypeId;
	}
	public void setIdentificationTypeId(String identificationTypeId) {
		IdentificationTypeId = identificationTypeId;
	}
	public String getSectionName() {
		return SectionName;
	}
	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}
	public String getReputationPoints() {
		return ReputationPoints;
	}
	public void setReputationPoints(String reputationPoints) {
		ReputationPoints = reputationPoints;
	}
	public String getIsFollow() {
		return IsFollow;
	}
	public void setIsFollow(String isFollow) {
		IsFollow = isFollow;
	}
	public String getEndDate() {
		return EndDate;
	}
	/**
	 * Parameters differ from fields only in letter case, so the this. prefix used from here down
	 * and the bare assignments above set the field the same way.
	 */
	public void setEndDate(String endDate) {
		this.EndDate = endDate;
	}
	public String getIsGet() {
		return IsGet;
	}
	public void setIsGet(String isGet) {
		this.IsGet = isGet;
	}
	public String getGreatValue() {
		return GreatValue;
	}
	public void setGreatValue(String greatValue) {
		this.GreatValue = greatValue;
	}
	public String getRealprice() {
		return realprice;
	}
	public void setRealprice(String realprice) {
		this.realprice = realprice;
	}
	public String getIsDiscount() {
		return IsDiscount;
	}
	public void setIsDiscount(String isDiscount) {
		this.IsDiscount = isDiscount;
	}
	public String getPayCount() {
		return PayCount;
	}
	public void setPayCount(String payCount) {
		PayCount = payCount;
	}
	public String getPayValue() {
		return PayValue;
	}
	public void setPayValue(String payValue) {
		PayValue = payValue;
	}
	
	
}
