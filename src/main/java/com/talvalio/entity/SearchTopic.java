/*
 * Read-only holder for one post result in search. It has the post id, title, content, the author's
 * name and avatar, and the creation time as text. priase_num and comment_num are boxed Longs, so
 * either may be null.
 */
package com.talvalio.entity;

/**
 * 搜索结果：帖子
 */
public class SearchTopic {
    private long id;
    private String title;
    private String content;
    private String user_name;
    private String user_avatar;
    private String create_time;
    private Long priase_num;
    private Long comment_num;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUser_name() { return user_name; }
    public String getUser_avatar() { return user_avatar; }
    public String getCreate_time() { return create_time; }
    public Long getPriase_num() { return priase_num; }
    public Long getComment_num() { return comment_num; }
}
