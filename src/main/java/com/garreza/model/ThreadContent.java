/*
 * Holds one forum thread as plain data: its identifiers, text, author display details, counters
 * and flags, the images attached to it, and a list of ThreadPost replies, each of which carries
 * its own nested replies. Every value is either a String or a List. Counts such as PostCount,
 * HitTimes and GreatCount, and flags such as IsSticky or IsFav, are kept as text, so any
 * arithmetic or boolean test must parse them first. Fields are public and the accessors only read
 * or assign them without checks, so a getter and direct field access return the same value.
 */
package com.garreza.model;

import java.util.List;

public class ThreadContent {
    /**
     * 头像图片地址
     */
    public String Avatar;
    /**
     * 用户昵称
     */
    public String NickName;
    /**
     * 用户认证标识
     */
    public String CheckName;
    /**
     * 用户认证图片
     */
    public String CheckLogo;

    /**
     * 主题状态
     */
    public String CheckStatus;
    /**
     * 回帖次数
     */
    public String PostCount;
    /**
     * 间隔时间
     */
    public String Time;
    /**
     * 发帖用户所在的地区
     */
    public String IP;

    /**
     * OwnerId and UserId are independent strings, and nothing in this class keeps them equal or
     * ties either to Author.
     */
    public String ThreadId;
    public String SectionId;
    public String Name;
    public String OwnerId;
    public String Author;
    public String Subject;
    public String Body;
    /**
     * IsEssential and IsSticky are flags held as strings with no encoding fixed by this class, so
     * compare them exactly as the data source writes them.
     */
    public String IsEssential;
    public String IsSticky;
    /**
     * LastModified and DateCreated are unparsed strings, so sorting or comparing them orders text
     * rather than time unless a caller converts them.
     */
    public String LastModified;
    public String DateCreated;
    public String HitTimes;
    public String UserId;

    /**
     * PostPageCount sits beside PostCount, but nothing here derives one from the other, so both
     * must be set together if they are to match.
     */
    public String PostPageCount;
    public String Rank;
    public String IsVip;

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

    public String getPostPageCount() {
        return PostPageCount;
    }

    public void setPostPageCount(String postPageCount) {
        PostPageCount = postPageCount;
    }

    /**
     * These are the images attached to the thread itself, while replies keep their own image lists
     * in ThreadPost. If this list is null, getImages returns null rather than an empty list.
     */
    public List<Images> Images;

    public List<com.garreza.model.Images> getImages() {
        return Images;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through this
     * object.
     */
    public void setImages(List<com.garreza.model.Images> images) {
        Images = images;
    }

    public String GreatCount;
    public String IsFav;

    public String getGreatCount() {
        return GreatCount;
    }

    public void setGreatCount(String greatCount) {
        GreatCount = greatCount;
    }

    public String getIsFav() {
        return IsFav;
    }

    public void setIsFav(String IsFav) {
        this.IsFav = IsFav;
    }

    /**
     * IsGreat pairs with GreatCount, but setting one does not update the other.
     */
    public String IsGreat;

    public String getIsGreat() {
        return IsGreat;
    }

    public void setIsGreat(String isGreat) {
        IsGreat = isGreat;
    }

    /**
     * Holds the replies in this thread, and each ThreadPost holds its own PostBacks list, so
     * replies nest one level below this list.
     */
    public List<ThreadPost> PostList;

    public List<ThreadPost> getPostList() {
        return PostList;
    }

    /**
     * Stores the given list by reference, and passing null makes getPostList return null.
     */
    public void setPostList(List<ThreadPost> PostList) {
        this.PostList = PostList;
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

    public void setIP(String IP) {
        this.IP = IP;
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

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
