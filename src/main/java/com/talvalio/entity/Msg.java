/*
 * Read-only holder for one private-message conversation row. It has the other user's id, name and
 * avatar, plus the last message and its time as text. unread_num is a boxed Integer and may be
 * null.
 */
package com.talvalio.entity;

/**
 * 私信会话
 */
public class Msg {
    private long id;
    private long user_id;
    private String user_name;
    private String user_avatar;
    private String last_message;
    private String last_time;
    private Integer unread_num;

    public long getId() { return id; }
    public long getUser_id() { return user_id; }
    public String getUser_name() { return user_name; }
    public String getUser_avatar() { return user_avatar; }
    public String getLast_message() { return last_message; }
    public String getLast_time() { return last_time; }
    public Integer getUnread_num() { return unread_num; }
}
