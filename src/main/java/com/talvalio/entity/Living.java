/*
 * Holder for one teacher's live item, read through getters. can_read is the only field with a
 * setter, so it is the one value a caller can change in place. category, coin and both counters
 * are boxed, so each may be null, while live_type and can_read are primitive ints that read 0 when
 * unset.
 */
package com.talvalio.entity;

/**
 * 老师的直播
 */
public class Living {
    private long id;
    private Integer category;
    private int live_type;
    private int can_read;
    private Double coin;
    private String videoUrl;
    private String title;
    private String content;
    private String img;
    private String create_date;
    /**
     * praise_num and view_num are Long objects, so unboxing either one directly throws
     * NullPointerException when no value was set.
     */
    private Long praise_num;
    private Long view_num;

    public long getId() { return id; }
    public Integer getCategory() { return category; }
    public int getLive_type() { return live_type; }
    public int getCan_read() { return can_read; }
    public void setCan_read(int can_read) { this.can_read = can_read; }
    public Double getCoin() { return coin; }
    public String getVideoUrl() { return videoUrl; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImg() { return img; }
    public String getCreate_date() { return create_date; }
    public Long getPraise_num() { return praise_num; }
    public Long getView_num() { return view_num; }
}
