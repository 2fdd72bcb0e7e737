/*
 * Row object for the BEAUTY_PUSH table, written and rebuilt by BeautyPushDao, and Serializable.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 丽人推送（greenDAO 实体，表 BEAUTY_PUSH；message_id 为推送所指资讯的 id）
 */
public class BeautyPush implements Serializable {
    /**
     * Null until the row is inserted; BeautyPushDao then sets it to the new rowid.
     */
    private Long id;
    private String title;
    private String content;
    private String create_time;
    /**
     * Stored in a NOT NULL integer column and held as a primitive, so it is 0 unless set.
     */
    private int is_read;
    private long message_id;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public int getIs_read() { return is_read; }
    public void setIs_read(int is_read) { this.is_read = is_read; }
    public long getMessage_id() { return message_id; }
    public void setMessage_id(long message_id) { this.message_id = message_id; }
}
