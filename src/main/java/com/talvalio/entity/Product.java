/*
 * Read-only holder for one mall product list item. status and start_money are boxed and may be
 * null, and year_rate is kept as text rather than a number.
 */
package com.talvalio.entity;

/**
 * 商城产品
 */
public class Product {
    private long id;
    private String name;
    private String logo;
    private Integer status;
    private String year_rate;
    private Double start_money;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
    public Integer getStatus() { return status; }
    public String getYear_rate() { return year_rate; }
    public Double getStart_money() { return start_money; }
}
