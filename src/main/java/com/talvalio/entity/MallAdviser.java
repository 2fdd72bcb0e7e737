/*
 * Holds an image and the product_id it points to. Both are read-only once the object is filled.
 */
package com.talvalio.entity;

/**
 * 商城广告
 */
public class MallAdviser {
    private String img;
    private int product_id;

    public String getImg() { return img; }
    public int getProduct_id() { return product_id; }
}
