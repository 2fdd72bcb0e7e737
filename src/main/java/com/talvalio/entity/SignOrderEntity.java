/*
 * Holds one order's teacher, timing, payment and content details in public fields; money is a
 * float and the time fields are plain strings.
 */
package com.talvalio.entity;

/**
 * 投资订单实体类
 */
public class SignOrderEntity {
    public long id;
    public long teacher_id;
    public String teacher_name;
    public String teacher_avatar;
    public String end_date;  // 	交易期限
    public String create_time;//订单提交时间
    public String pay_time;
    public String order_content;//订单内容
    public float money;
    public int pay_type; // 	支付选择 1微信支付 2支付宝
    public String order_no;
    public String teacher_type;
    public String remark;
}
