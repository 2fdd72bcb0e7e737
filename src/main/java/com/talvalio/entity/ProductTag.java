/*
 * Serializable holder for one product tag. name and state have setters and can change after
 * creation, while status and content are read-only. status and state are separate Integer fields,
 * and either may be null.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 产品标签
 */
public class ProductTag implements Serializable {
    private String name;
    private Integer status;
    private String content;
    private Integer state;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getStatus() { return status; }
    public String getContent() { return content; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
}
