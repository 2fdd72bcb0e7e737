/*
 * Read-only ad slot holding an image and the id it refers to.
 */
package com.talvalio.entity;

/**
 * 广告位
 */
public class Advertisement {
    private String img;
    private long refId;

    public String getImg() { return img; }
    public long getRefId() { return refId; }
}
