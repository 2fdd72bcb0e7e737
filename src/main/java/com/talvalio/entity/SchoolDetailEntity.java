/*
 * Holds one content entry with its author's id, name and avatar, and its creation time.
 */
package com.talvalio.entity;

public class SchoolDetailEntity {
    public long id;
    public long user_id;
    public String user_avatar;
    public String content;
    public String create_time;
    public String user_name;
}
