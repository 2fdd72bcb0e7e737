/*
 * Holds the author name and text of one reply. account_type is a public int read and written
 * directly, without accessors.
 */
package com.talvalio.entity;

/**
 * 评论回复
 */
public class ViewPointReply {
    private String user_name;
    private String content;

    public String getUser_name() { return user_name; }
    public String getContent() { return content; }

    public int account_type;
}
