/*
 * Holder for one message in a live feed. is_praise and praise_num both have setters, so a caller
 * can change the praise flag and its count together in place, without fetching the row again.
 */
package com.talvalio.entity;

/**
 * 图文直播消息
 */
public class LivingList {
    private long id;
    private String content;
    private String cover;
    private String create_time;
    private Integer is_praise;
    private Long praise_num;

    public long getId() { return id; }
    public String getContent() { return content; }
    public String getCover() { return cover; }
    public String getCreate_time() { return create_time; }
    public Integer getIs_praise() { return is_praise; }
    public void setIs_praise(Integer is_praise) { this.is_praise = is_praise; }
    public Long getPraise_num() { return praise_num; }
    public void setPraise_num(Long praise_num) { this.praise_num = praise_num; }
}
