package com.talvalio.entity;

/**
 * 报名实体类
 */
public class SignEntity {
    public long id;
    public long product_id;
    public long teacher_id;
    public String img;
    public String name;
    public String content;
    public String order_no;
    /**
     * The status is a String holding "1" or "2", so compare it as text.
     */
    public String order_status;// 1未付款 2已付款
    public String remark;
    public String order_content;
    public double money;
    /**
     * category and order_type share codes 3 and 4 but differ for courses, which are 2 here and 0
     * there.
     */
    public int category; // 种类 2 线下课程 3 旅游 4 直播
    public int order_type; // 	0 课程 4直播 3旅游

    public String teacher_name;
    public String teacher_avatar;
    public String end_date;//<- 	交易期限
    public String year_rate;//<- 	年利率
}
