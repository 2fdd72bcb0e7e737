/*
 * Holder for one lecture or live item, read through getters by the code that lists or opens it.
 * can_read and is_sign are the only fields with setters, so they are the values a caller can
 * update in place without reloading the item. The remaining fields are ids, int type and category
 * codes, text for titles, media and names, and two int counters.
 */
package com.talvalio.entity;

/**
 * 首页直播讲座
 */
public class InvestLecture {
    private long id;
    private long invest_id;
    private int type;
    private int category;
    private int live_type;
    private int can_read;
    private int is_sign;
    private int is_open;
    /**
     * coin is a boxed Double and may be null, while sign_fee is a primitive double that reads 0.0
     * when unset. Code that unboxes coin must check for null first.
     */
    private Double coin;
    private double sign_fee;
    private String title;
    private String content;
    private String cover;
    private String avatar;
    private String invest_name;
    private String videoUrl;
    private String video_time;
    private int view_num;
    private int priase_num;

    public long getId() { return id; }
    public long getInvest_id() { return invest_id; }
    public int getType() { return type; }
    public int getCategory() { return category; }
    public int getLive_type() { return live_type; }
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
    public String getAvatar() { return avatar; }
    public String getInvest_name() { return invest_name; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideo_time() { return video_time; }
    public int getView_num() { return view_num; }
    public int getPriase_num() { return priase_num; }
}
