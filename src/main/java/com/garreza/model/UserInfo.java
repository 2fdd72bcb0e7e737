/*
 * Carries one user's profile and account data: identity and contact fields, display details,
 * experience and trade points with current and next rank names, follow relationships and counts,
 * and verification markers. Most values are Strings, which stay null until set. FollowedCount,
 * FollowerCount, Rank, gender and IsCheck are ints, which start at 0, so an unset value cannot be
 * told apart from a real zero. Fields are public and each accessor only reads or assigns its
 * field.
 */
package com.garreza.model;

public class UserInfo {

    /**
     * Isvip is spelled differently from the IsVip fields in ThreadContent and ThreadPost, so
     * values must be copied across by hand.
     */
    public String Isvip;

    public String getIsvip() {
        return Isvip;
    }
    public String IsGet;

    public String getIsGet() {
        return IsGet;
    }

    public void setIsGet(String isGet) {
        IsGet = isGet;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }

    public String ExperiencePoints;

    public String getExperiencePoints() {
        return ExperiencePoints;
    }

    public void setExperiencePoints(String ExperiencePoints) {
        this.ExperiencePoints = ExperiencePoints;
    }

    public String TradePoints;

    public String getTradePoints() {
        return TradePoints;
    }

    public void setTradePoints(String TradePoints) {
        this.TradePoints = TradePoints;
    }
    public String RankName;

    public String getRankName() {
        return RankName;
    }

    public void setRankName(String RankName) {
        this.RankName = RankName;
    }
    public String NextRankName;

    public String getNextRankName() {
        return NextRankName;
    }

    public void setNextRankName(String NextRankName) {
        this.NextRankName = NextRankName;
    }

    /**
     * Checklogo and CheckLogo further down are two separate fields with their own accessors.
     * Setting one leaves the other unchanged, so a reader must use whichever one the writer
     * filled.
     */
    public String Checklogo;

    public String getChecklogo() {
        return Checklogo;
    }

    public void setChecklogo(String checklogo) {
        Checklogo = checklogo;
    }

    /**
     * NextExp is a string beside ExperiencePoints, so the gap to the next rank must be computed by
     * parsing both; for example, "120" and "200" give 80.
     */
    public String NextExp;

    public String getNextExp() {
        return NextExp;
    }

    public void setNextExp(String NextExp) {
        this.NextExp = NextExp;
    }

    /**
     * IsFollow and IsMutual are independent strings, and this class does not keep IsMutual
     * consistent with IsFollow.
     */
    public String IsFollow;
    public String IsMutual;

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String IsFollow) {
        this.IsFollow = IsFollow;
    }

    public String getIsMutual() {
        return IsMutual;
    }

    public void setIsMutual(String IsMutual) {
        this.IsMutual = IsMutual;
    }

    public String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String SectionName;

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    public String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * AccountMobile and IsMobileVerified are stored separately, so changing the number does not
     * reset the verified marker.
     */
    public String AccountMobile;

    public String getAccountMobile() {
        return AccountMobile;
    }

    public void setAccountMobile(String AccountMobile) {
        this.AccountMobile = AccountMobile;
    }

    public String IsMobileVerified;

    public String getIsMobileVerified() {
        return IsMobileVerified;
    }

    public void setIsMobileVerified(String IsMobileVerified) {
        this.IsMobileVerified = IsMobileVerified;
    }

    public String TrueName;

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String NickName;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String Avatar;

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public int FollowedCount;// 关注数

    public int getFollowedCount() {
        return FollowedCount;
    }

    /**
     * Takes any int, including negatives, with no range check.
     */
    public void setFollowedCount(int input) {
        this.FollowedCount = input;
    }

    public int FollowerCount;// 粉丝数

    public int getFollowerCount() {
        return FollowerCount;
    }

    public void setFollowerCount(int input) {
        this.FollowerCount = input;
    }

    /**
     * RankName and NextRankName hold labels separately from this number, and nothing here keeps
     * them in step.
     */
    public int Rank;// 用户等级

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        this.Rank = rank;
    }

    /**
     * Stored as a raw int with no set of values enforced, and 0 is also the unset default.
     */
    public int gender;// 性别

    public int getGender() {
        return gender;
    }

    public void setGender(int input) {
        this.gender = input;
    }

    /**
     * Kept as text and never parsed here, so its format is whatever the setter received.
     */
    public String Birthday;// 生日

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String input) {
        this.Birthday = input;
    }

    public String Introduction;// 个人简介

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String input) {
        this.Introduction = input;
    }

    /**
     * IsCheck is an int flag while CheckName and CheckLogo are strings, and all three are set
     * independently.
     */
    public int IsCheck;

    public int getIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(int input) {
        this.IsCheck = input;
    }

    public String CheckName;

    public String getCheckName() {
        return CheckName;
    }

    public void setCheckName(String input) {
        this.CheckName = input;
    }

    public String CheckLogo; // logo

    public String getCheckLogo() {
        return CheckLogo;
    }

    public void setCheckLogo(String checkLogo) {
        CheckLogo = checkLogo;
    }
}
