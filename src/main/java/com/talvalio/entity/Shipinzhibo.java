/*
 * Holder for one item of the kind named in its class comment, read through getters only. It has
 * ids, type and category codes, can_read and is_sign flags, a coin price and sign_fee, the video
 * url and time, the title, investor name, avatar, cover and four int values.
 */
package com.talvalio.entity;

/**
 * 视频直播
 */
public class Shipinzhibo {
    private long id;
    private long invest_id;
    private int type;
    private int category;
    private int can_read;
    private int is_sign;
    /**
     * coin is a Double object that may be null, while sign_fee is a primitive double that defaults
     * to 0.0.
     */
    private Double coin;
    private double sign_fee;
    private String video_url;
    private String video_time;
    private String title;
    private String invest_name;
    private String avatar;
    private String cover;
    /**
     * chat_num, is_new, priase_num and view_num are primitive ints. Unlike the Long counters in
     * LivingDetail, they can never be null and read 0 when unset.
     */
    private int chat_num;
    private int is_new;
    private int priase_num;
    private int view_num;

    public long getId() { return id; }
    public long getInvest_id() { return invest_id; }
    public int getType() { return type; }
    public int getCategory() { return category; }
    public int getCan_read() { return can_read; }
    public int getIs_sign() { return is_sign; }
    public Double getCoin() { return coin; }
    public double getSign_fee() { return sign_fee; }
    public String getVideo_url() { return video_url; }
    public String getVideo_time() { return video_time; }
    public String getTitle() { return title; }
    public String getInvest_name() { return invest_name; }
    public String getAvatar() { return avatar; }
    public String getCover() { return cover; }
    public int getChat_num() { return chat_num; }
    public int getIs_new() { return is_new; }
    public int getPriase_num() { return priase_num; }
    public int getView_num() { return view_num; }
}
