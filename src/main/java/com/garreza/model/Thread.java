/*
 * Holds one forum thread as FragmentTop receives it: ids for the thread, its section, owner and
 * user, the author's profile fields, subject, body and top image, flags, counters and timestamps.
 * Every field is a public String with a getter and setter, and FragmentTop builds lists of this
 * class from the Threads value of a reply through AbJsonUtil.fromJson with a Gson TypeToken.
 */
package com.garreza.model;

/**
 * Shares its simple name with java.lang.Thread. FragmentTop therefore writes
 * com.garreza.model.Thread in full, and a file importing this class shadows java.lang.Thread.
 */
public class Thread {
	/**
	 * ThreadId is what a tapped row in FragmentTop sends to ThreadContentActivity as the threadId
	 * extra; a null here is passed on unchanged.
	 */
	public String ThreadId;
	public String SectionId;
	/**
	 * Rank is a String, so ordering by it compares text: "10" sorts before "9".
	 */
	public String Rank;
	public String Name;
	public String OwnerId;
	public String UserId;
	public String CheckLogo;
	public String IsVip;
	public String Author;
	public String Subject;
	public String Body;
	public String TopImage;
	/**
	 * IsEssential, IsSticky, IsVip, IsFav and IsGreat are flags held as Strings, so their meaning
	 * rests on the exact text the server sends, and a key missing from the reply leaves the field
	 * null.
	 */
	public String IsEssential;
	public String IsSticky;
	/**
	 * PostCount, HitTimes and GreatCount are counts stored as text; showing them needs no parse,
	 * but incrementing or comparing them does.
	 */
	public String PostCount;
	public String HitTimes;
	public String IP;
	/**
	 * DateCreated, LastModified and Time are kept as received, with no date parsing.
	 */
	public String DateCreated;
	public String LastModified;
	public String NickName;
	public String Avatar;
	public String CheckName;
	public String CheckStatus;
	public String IsFav;
	public String IsGreat;
	public String GreatCount;
	public String Time;
	
	
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getIsVip() {
		return IsVip;
	}
	public void setIsVip(String isVip) {
		IsVip = isVip;
	}
	public String getThreadId() {
		return ThreadId;
	}
	public void setThreadId(String threadId) {
		ThreadId = threadId;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOwnerId() {
		return OwnerId;
	}
	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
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
	public String getIsEssential() {
		return IsEssential;
	}
	public void setIsEssential(String isEssential) {
		IsEssential = isEssential;
	}
	
	public String getIsSticky() {
		return IsSticky;
	}
	public void setIsSticky(String isSticky) {
		IsSticky = isSticky;
	}
	public String getPostCount() {
		return PostCount;
	}
	public void setPostCount(String postCount) {
		PostCount = postCount;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public String getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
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
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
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
	public String getCheckStatus() {
		return CheckStatus;
	}
	public void setCheckStatus(String checkStatus) {
		CheckStatus = checkStatus;
	}
	public String getHitTimes() {
		return HitTimes;
	}
	public void setHitTimes(String hitTimes) {
		HitTimes = hitTimes;
	}
	public String getTopImage() {
		return TopImage;
	}
	public void setTopImage(String topImage) {
		TopImage = topImage;
	}
	public String getIsFav() {
		return IsFav;
	}
	public void setIsFav(String isFav) {
		IsFav = isFav;
	}
	public String getIsGreat() {
		return IsGreat;
	}
	public void setIsGreat(String isGreat) {
		IsGreat = isGreat;
	}
	public String getGreatCount() {
		return GreatCount;
	}
	public void setGreatCount(String greatCount) {
		GreatCount = greatCount;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
}
