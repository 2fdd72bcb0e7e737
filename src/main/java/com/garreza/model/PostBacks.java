/*
 * Holds one post: its own id, the section and thread it belongs to, a parent id, the author's
 * profile fields, subject and body, IP, counters, timestamps and IsGreat, all as public Strings
 * with a getter and setter for every field.
 */
package com.garreza.model;

public class PostBacks {
	public String PostId;
	public String SectionId;
	public String ThreadId;
	/**
	 * ParentId refers to another post by id and ChildPostCount is a count kept as text; nothing in
	 * this class keeps the two consistent.
	 */
	public String ParentId;
	public String UserId;
	public String NickName;
	public String Avatar;
	public String CheckName;
	public String CheckStatus;
	public String Subject;
	public String Body;
	public String IP;
	public String ChildPostCount;
	/**
	 * DateCreated, LastModified and Time are unparsed strings, so ordering posts by them compares
	 * text, not instants.
	 */
	public String DateCreated;
	public String LastModified;
	public String CheckLogo;
	/**
	 * GreatCount is numeric text and IsGreat a flag string; setting one does not change the other.
	 */
	public String GreatCount;
	public String IsGreat;
	public String Time;
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getThreadId() {
		return ThreadId;
	}
	public void setThreadId(String threadId) {
		ThreadId = threadId;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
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
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	
	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		Body = body;
	}
	public String getIP() {
		return IP;
	}
	/**
	 * The parameter iP differs from the field IP only by case, so the bare assignment sets the
	 * field.
	 */
	public void setIP(String iP) {
		IP = iP;
	}
	public String getChildPostCount() {
		return ChildPostCount;
	}
	public void setChildPostCount(String childPostCount) {
		ChildPostCount = childPostCount;
	}
	public String getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}
	public String getLastModified() {
		return LastModified;
	}
	public void setLastModified(String lastModified) {
		LastModified = lastModified;
	}
	public String getCheckLogo() {
		return CheckLogo;
	}
	public void setCheckLogo(String checkLogo) {
		CheckLogo = checkLogo;
	}
	
	public String getGreatCount() {
		return GreatCount;
	}
	public void setGreatCount(String greatCount) {
		GreatCount = greatCount;
	}
	public String getIsGreat() {
		return IsGreat;
	}
	public void setIsGreat(String isGreat) {
		IsGreat = isGreat;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
	
	
}
