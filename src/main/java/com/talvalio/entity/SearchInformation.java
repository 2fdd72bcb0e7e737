/*
 * Read-only holder for one news result in search. It has an id, title, content, image and creation
 * time as text. view_num, priase_num and comment_num are boxed Longs, so each may be null, and
 * unboxing one directly throws NullPointerException.
 */
package com.talvalio.entity;

/**
 * 搜索结果：资讯
 */
public class SearchInformation {
    private long id;
    private String title;
    private String content;
    private String img;
    private String create_time;
    private Long view_num;
    private Long priase_num;
    private Long comment_num;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImg() { return img; }
    public String getCreate_time() { return create_time; }
    public Long getView_num() { return view_num; }
    public Long getPriase_num() { return priase_num; }
    public Long getComment_num() { return comment_num; }
}
