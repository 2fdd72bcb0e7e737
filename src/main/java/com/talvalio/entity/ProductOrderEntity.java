/*
 * Holds one product order's display and transaction details in public fields with no accessors,
 * including a list of safeguard title-and-logo pairs; money and dates are kept as strings.
 */
package com.talvalio.entity;

import java.util.List;

public class ProductOrderEntity {
    public long   product_id;
    public String img;
    public String title;
    public String summary; // 温馨提示
    public String product_type; // 类型
    public String end_date;
    public String start_date; // 	交易期限
    public String year_rate; //	年利率
    public String buy_money; //购买价格
    public String contact_phone; //	合同电话
    public String order_no; // 流水号
    public List<Safeguard> safeguard;

    public class Safeguard {
        public String title;
        public String logo;
    }
}
