/*
 * Read-only system notice with id, title, creation time and a read flag that is held as a String.
 */
package com.talvalio.entity;

/**
 * 系统通知
 */
public class AboutMsgData {
    private int id;
    private String title;
    private String create_time;
    private String is_read;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getCreate_time() { return create_time; }
    public String getIs_read() { return is_read; }
}
