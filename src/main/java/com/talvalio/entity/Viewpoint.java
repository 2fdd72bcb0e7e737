/*
 * Serializable holder for one teacher viewpoint, so a whole instance can travel through an Intent.
 * TeacherDetailHotPostFragment reads it back with getSerializableExtra and replaces its row with
 * it. comment_num, praise_num and is_praise have setters, so a detail screen can update these
 * counters and the flag before returning the object.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 老师观点
 */
public class Viewpoint implements Serializable {
    private long id;
    private String title;
    private String content;
    private String img;
    /**
     * create_time and create_date are separate text fields, each with its own getter, and are not
     * derived from one another.
     */
    private String create_time;
    private String create_date;
    private String section_name;
    private String teacher_name;
    private String teacher_avatar;
    private String user_name;
    private String user_avatar;
    private Long view_num;
    private Long comment_num;
    /**
     * praise_num and priase_num are separate fields with separate getters. Only praise_num has a
     * setter, so an in-place update changes praise_num and leaves priase_num as it was loaded.
     */
    private Long praise_num;
    private Long priase_num;
    private Integer is_praise;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImg() { return img; }
    public String getCreate_time() { return create_time; }
    public String getCreate_date() { return create_date; }
    public String getSection_name() { return section_name; }
    public String getTeacher_name() { return teacher_name; }
    public String getTeacher_avatar() { return teacher_avatar; }
    public String getUser_name() { return user_name; }
    public String getUser_avatar() { return user_avatar; }
    public Long getView_num() { return view_num; }
    public Long getComment_num() { return comment_num; }
    public void setComment_num(Long comment_num) { this.comment_num = comment_num; }
    public Long getPraise_num() { return praise_num; }
    public void setPraise_num(Long praise_num) { this.praise_num = praise_num; }
    public Long getPriase_num() { return priase_num; }
    public Integer getIs_praise() { return is_praise; }
    public void setIs_praise(Integer is_praise) { this.is_praise = is_praise; }
}
