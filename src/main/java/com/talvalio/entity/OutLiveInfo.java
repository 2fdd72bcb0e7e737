/*
 * Holds one live session item as a plain mutable bean: a video address and type, sign-up and
 * viewing flags, fees, a creator's id, name and avatar, and display text. Every field is private
 * and reached through its own getter and setter. These store and return values unchanged with no
 * checks, so any value is accepted, including null for the object-typed fields. Implementing
 * Serializable lets instances be written and read with Java object serialization.
 */
package com.talvalio.entity;

import java.io.Serializable;

public class OutLiveInfo implements Serializable {

    private String videoUrl;//视频地址


    /**
     * liveType is a free-form string, and nothing in this class limits which values it may take.
     */
    private String liveType;

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * The Integer wrapper fields below are null until set, so unboxing a getter such as getIs_sign
     * or getCan_read into an int throws NullPointerException; check for null first.
     */
    private Integer is_sign; //1 报名 2未报名
    private Integer can_read;//1可看 0 不可看
    private Integer live_id;
    /**
     * The fee fields are whole-number Integers, so fractional amounts cannot be stored in them.
     */
    private Integer live_sign_fee;//报名费用
    private Integer live_category;
    private Integer live_fee;
    private String createTime;
    /**
     * The primitive fields id, invest_id and category start at 0 instead of null, so an unset
     * value cannot be told apart from a real 0.
     */
    private int id;
    private String cover;
    private int invest_id;
    private String invest_name;
    private String avatar;
    private String title;
    private String content;
    private int category;
    /**
     * coin is kept separately from live_fee and live_sign_fee, and nothing in this class relates
     * the three amounts.
     */
    private Integer coin;
    private String outline;

    public Integer getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(Integer is_sign) {
        this.is_sign = is_sign;
    }

    public Integer getCan_read() {
        return can_read;
    }

    public void setCan_read(Integer can_read) {
        this.can_read = can_read;
    }

    public Integer getLive_sign_fee() {
        return live_sign_fee;
    }

    public void setLive_sign_fee(Integer live_sign_fee) {
        this.live_sign_fee = live_sign_fee;
    }

    public Integer getLive_category() {
        return live_category;
    }

    public void setLive_category(Integer live_category) {
        this.live_category = live_category;
    }

    public Integer getLive_fee() {
        return live_fee;
    }

    public void setLive_fee(Integer live_fee) {
        this.live_fee = live_fee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getInvest_id() {
        return invest_id;
    }

    public void setInvest_id(int invest_id) {
        this.invest_id = invest_id;
    }

    public String getInvest_name() {
        return invest_name;
    }

    public void setInvest_name(String invest_name) {
        this.invest_name = invest_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public Integer getLive_id() {
        return live_id;
    }

    public void setLive_id(Integer live_id) {
        this.live_id = live_id;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }
}
