/*
 * id, post_id and is_read each have a getter and a setter, so those three can be set on a fresh
 * object. title, is_top and is_good are read-only once loaded, and new_comment is a public field
 * used directly.
 */
package com.talvalio.entity;

/**
 * 我的帖子（接口返回的列表项；greenDAO 表 MY_POST 只保存 id、post_id、is_read）
 */
public class MyPost {
    private Long id;
    private Long post_id;
    /**
     * Primitive int, so a post with no stored read flag reads 0.
     */
    private int is_read;
    private String title;
    private Integer is_top;
    private Integer is_good;
    /** 新评论数，接口返回 */
    public int new_comment;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getPost_id() { return post_id; }
    public void setPost_id(Long post_id) { this.post_id = post_id; }
    public int getIs_read() { return is_read; }
    public void setIs_read(int is_read) { this.is_read = is_read; }
    public String getTitle() { return title; }
    public Integer getIs_top() { return is_top; }
    public Integer getIs_good() { return is_good; }
}
