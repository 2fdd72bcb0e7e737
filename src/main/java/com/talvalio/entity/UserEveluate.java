/*
 * Holder for one user's rating of a teacher: author name and avatar, text, date as text, a float
 * star value and a list of tag strings. praise_num and is_priase have setters, so a caller can
 * update the count and the flag together in place.
 */
package com.talvalio.entity;

import java.util.List;

/**
 * 用户对老师的评价
 */
public class UserEveluate {
    private long id;
    private String user_name;
    private String user_avatar;
    private String content;
    private String create_date;
    /**
     * star is a float, so fractional ratings such as 4.5 are kept. It reads 0.0 when unset.
     */
    private float star;
    /**
     * tag may be null when no list was set, so callers must check before iterating.
     */
    private List<String> tag;
    private Long praise_num;
    private Integer is_priase;

    public long getId() { return id; }
    public String getUser_name() { return user_name; }
    public String getUser_avatar() { return user_avatar; }
    public String getContent() { return content; }
    public String getCreate_date() { return create_date; }
    public float getStar() { return star; }
    public List<String> getTag() { return tag; }
    public Long getPraise_num() { return praise_num; }
    public void setPraise_num(Long praise_num) { this.praise_num = praise_num; }
    public Integer getIs_priase() { return is_priase; }
    public void setIs_priase(Integer is_priase) { this.is_priase = is_priase; }
}
