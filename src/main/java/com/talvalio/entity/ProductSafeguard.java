/*
 * Read-only holder for one safeguard entry. Implementing Serializable lets it be passed as a
 * serializable extra in an Intent or Bundle.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 产品安全保障
 */
public class ProductSafeguard implements Serializable {
    private String title;
    private String logo;
    private String content;

    public String getTitle() { return title; }
    public String getLogo() { return logo; }
    public String getContent() { return content; }
}
