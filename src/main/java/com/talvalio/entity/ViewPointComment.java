/*
 * Holder for one comment on a viewpoint, with its author, text, date, praise data and nested
 * replies. praise_num and is_praise have setters, so a praise toggle can update both in place.
 */
package com.talvalio.entity;

import java.util.List;

/**
 * 观点评论
 */
public class ViewPointComment {
    private long id;
    private String user_name;
    private String user_avatar;
    private String content;
    private String create_date;
    private Long praise_num;
    private Integer is_praise;
    /**
     * comment_num is stored separately from reply, so it is not the reply list's size, and the two
     * may differ.
     */
    private Integer comment_num;
    /**
     * Nested ViewPointReply entries. This may be null when none were set.
     */
    private List<ViewPointReply> reply;

    public long getId() { return id; }
    public String getUser_name() { return user_name; }
    public String getUser_avatar() { return user_avatar; }
    public String getContent() { return content; }
    public String getCreate_date() { return create_date; }
    public Long getPraise_num() { return praise_num; }
    public void setPraise_num(Long praise_num) { this.praise_num = praise_num; }
    public Integer getIs_praise() { return is_praise; }
    public void setIs_praise(Integer is_praise) { this.is_praise = is_praise; }
    public Integer getComment_num() { return comment_num; }
    public List<ViewPointReply> getReply() { return reply; }
}
