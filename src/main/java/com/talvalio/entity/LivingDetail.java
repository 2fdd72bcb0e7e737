/*
 * Holder for the full detail of one live item: ids, type and category codes, access flags and
 * prices, text content, teacher and investor names and avatars, praise and view counters, and the
 * reward entries. can_read and is_sign are the only fields with setters, so a caller can mark
 * access or sign-up in place. The other fields are read-only once the object is filled.
 */
package com.talvalio.entity;

import java.util.List;

/**
 * 直播详情
 */
public class LivingDetail {
    private long id;
    private long invest_id;
    private Integer type;
    private int category;
    private int can_read;
    private int is_sign;
    private int is_open;
    /**
     * coin is a nullable Double, while sign_fee is a primitive double that defaults to 0.0.
     */
    private Double coin;
    private double sign_fee;
    private String title;
    private String content;
    private String cover;
    private String createTime;
    private String avatar;
    private String invest_name;
    private String teacher_name;
    private String teacher_avatar;
    /**
     * is_praise is a primitive int and reads 0 when unset. priase_num and view_num below are boxed
     * Longs and may be null.
     */
    private int is_praise;
    private Long priase_num;
    private Long view_num;
    /**
     * rewards and rewardsCount are stored separately. The count is not computed from the list, so
     * the two can differ, and rewards may be null even when rewardsCount is above 0.
     */
    private List<Reward> rewards;
    private int rewardsCount;

    public long getId() { return id; }
    public long getInvest_id() { return invest_id; }
    public Integer getType() { return type; }
    public int getCategory() { return category; }
    public int getCan_read() { return can_read; }
    public void setCan_read(int can_read) { this.can_read = can_read; }
    public int getIs_sign() { return is_sign; }
    public void setIs_sign(int is_sign) { this.is_sign = is_sign; }
    public int getIs_open() { return is_open; }
    public Double getCoin() { return coin; }
    public double getSign_fee() { return sign_fee; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCover() { return cover; }
    public String getCreateTime() { return createTime; }
    public String getAvatar() { return avatar; }
    public String getInvest_name() { return invest_name; }
    public String getTeacher_name() { return teacher_name; }
    public String getTeacher_avatar() { return teacher_avatar; }
    public int getIs_praise() { return is_praise; }
    public Long getPriase_num() { return priase_num; }
    public Long getView_num() { return view_num; }
    public List<Reward> getRewards() { return rewards; }
    public int getRewardsCount() { return rewardsCount; }
}
