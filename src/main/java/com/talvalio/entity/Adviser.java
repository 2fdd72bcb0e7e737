/*
 * Read-only home-page adviser with id, name, avatar and an integer type, each exposed by a getter
 * only.
 */
package com.talvalio.entity;

/**
 * 首页投资顾问
 */
public class Adviser {
    private long id;
    private String adviser_name;
    private String adviser_avatar;
    private int type;

    public long getId() { return id; }
    public String getAdviser_name() { return adviser_name; }
    public String getAdviser_avatar() { return adviser_avatar; }
    public int getType() { return type; }
}
