/*
 * Holds one order's product, payment and timing details in public fields; money is a float, so
 * amounts are stored only approximately.
 */
package com.talvalio.entity;

/**
 * 订单
 */
public class SchoolOrderEntity {
    public long product_id;
    public String img;
    public String title;
    public String order_content;
    public float money;
    public int pay_type; // 1微信 2支付宝
    public String create_time;
    public String end_date; //<- 交易期限
    public String order_no;
    public String remark;
    public String source;
}
