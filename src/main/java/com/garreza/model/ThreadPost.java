/*
 * Holds one reply inside a thread: the ids linking it to a section, a thread and a parent, the
 * author's display details, the text, timing strings, a like count and flag, and two lists, images
 * and PostBacks, the latter holding replies made beneath it. Apart from the lists every value is a
 * String, and every accessor just reads or assigns a field. As a result, ChildPostCount and the
 * size of PostBacks are not kept in step by this class.
 */
package com.garreza.model;

import java.util.List;

public class ThreadPost {
    /**
     * The field name matches its element type PostBacks, so inside this class a bare PostBacks in
     * an expression, such as the assignment in setPostBacks, refers to this field.
     */
    public List<PostBacks> PostBacks;
    public String PostId;
    public String SectionId;
    public String ThreadId;
    /**
     * ParentId, ThreadId and SectionId are stored as given, and nothing here checks that they
     * point to an existing post, thread or section.
     */
    public String ParentId;
    public String UserId;
    /**
     * 昵称
     */
    public String NickName;
    /**
     * 头像地址
     */
    public String Avatar;
    /**
     * 用户认证标识
     */
    public String CheckName;
    /**
     * 认证状态
     */
    public String CheckStatus;
    public String Subject;
    public String Body;
    /**
     * 发帖地址
     */
    public String IP;
    /**
     * 子回帖次数
     */
    public String ChildPostCount;
    /**
     * 发帖时间
     */
    public String DateCreated;
    /**
     * LastModified and DateCreated are both raw strings, so comparing them orders text, not time.
     */
    public String LastModified;
    /**
     * 用户认证图片
     */
    public String CheckLogo;
    /**
     * 点赞次数
     */
    public String GreatCount;
    /**
     * 是否点赞
     */
    public String IsGreat;
    /**
     * 间隔时间
     */
    public String Time;

    /**
     * Rank is a String here and in ThreadContent but an int in UserInfo, so copying it between
     * them needs a conversion.
     */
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

    /**
     * Unlike the other fields, this one starts with a lowercase letter. Under JavaBeans naming,
     * the getImages and setImages pair also names the property images, so the field and property
     * names coincide.
     */
    public List<Images> images;
    public List<Images> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and a null argument makes getImages
     * return null.
     */
    public void setImages(List<Images> images) {
        this.images = images;
    }

    public List<PostBacks> getPostBacks() {
        return PostBacks;
    }

    public void setPostBacks(List<PostBacks> postBacks) {
        PostBacks = postBacks;
    }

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

    public void setIP(String IP) {
        this.IP = IP;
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

    /**
     * IsGreat and GreatCount are set independently, so changing the flag leaves the count
     * unchanged.
     */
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
