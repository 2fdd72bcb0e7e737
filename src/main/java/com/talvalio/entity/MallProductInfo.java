/*
 * Read-only holder for one product's detail page. It carries the name, rate, term, amounts, dates
 * as text, category, detail text, contact phone, an open_url and a list of safeguard entries. The
 * nested SafeguardsBean describes each entry of that list.
 */
package com.talvalio.entity;

import java.util.List;

/**
 * 证券产品详情
 */
public class MallProductInfo {
    private String name;
    /**
     * year_rate is text rather than a number, so any calculation must parse it first. dealine is
     * an int.
     */
    private String year_rate;
    private int dealine;
    /**
     * start_amount and all_amount are primitive longs and read 0 when unset.
     */
    private long start_amount;
    private String create_time;
    private String end_date;
    private String second_time;
    private String category_name;
    private String detail;
    private long all_amount;
    private String phone;
    private String open_url;
    private List<SafeguardsBean> safeguards;

    public String getName() { return name; }
    public String getYear_rate() { return year_rate; }
    public int getDealine() { return dealine; }
    public long getStart_amount() { return start_amount; }
    public String getCreate_time() { return create_time; }
    public String getEnd_date() { return end_date; }
    public String getSecond_time() { return second_time; }
    public String getCategory_name() { return category_name; }
    public String getDetail() { return detail; }
    public long getAll_amount() { return all_amount; }
    public String getPhone() { return phone; }
    public String getOpen_url() { return open_url; }
    public List<SafeguardsBean> getSafeguards() { return safeguards; }

    /**
     * Static nested, so instances are created without a MallProductInfo. Each entry pairs an icon
     * with a name, and both are read-only.
     */
    public static class SafeguardsBean {
        private String icon;
        private String name;
        public String getIcon() { return icon; }
        public String getName() { return name; }
    }
}
