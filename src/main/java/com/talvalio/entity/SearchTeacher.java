/*
 * Read-only holder for one teacher result in search, with just an id, a name and an avatar.
 */
package com.talvalio.entity;

/**
 * 搜索结果：老师
 */
public class SearchTeacher {
    private long id;
    private String name;
    private String avatar;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
}
