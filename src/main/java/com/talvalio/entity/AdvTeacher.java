/*
 * Read-only pair of a teacher id and an avatar for a home-page recommendation.
 */
package com.talvalio.entity;

/**
 * 首页推荐老师
 */
public class AdvTeacher {
    private long teach_id;
    private String teach_avatar;

    public long getTeach_id() { return teach_id; }
    public String getTeach_avatar() { return teach_avatar; }
}
