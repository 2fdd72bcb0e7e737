/*
 * Carries the full description of one investment product as a Serializable bean: counts and status
 * flags, an optional first and largest buyer, lists of tags and safeguards, rates, money amounts
 * and display text. Each private field has a getter and setter that store and return the value as
 * is, with no validation. A list passed to setTags or setSafeguard is therefore the same list
 * object that the getter later returns, so changes made through either reference show in both. The
 * has_first and has_max flags sit beside first_user and max_user, but nothing here forces a flag
 * and its user to agree.
 */
package com.talvalio.entity;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {
    private Integer buyer_num;// 投资人数
    /**
     * A flag of 0 beside a non-null user, or 1 beside a null one, is not rejected, so readers
     * should check both the flag and the user.
     */
    private Integer has_first;  // 是否有首次投资人 0 无 1 有
    private Integer has_max;    // 是否有最多投资人 0 无 1 有
    private Integer status;    // 当前状态 1 进行中 2 已完成
    private Integer is_collection;// 是否收藏

    private ProductUser first_user;
    private ProductUser max_user;
    /**
     * tags and safeguard are null until set, so an empty list and a missing list are different
     * states.
     */
    private List<ProductTag> tags; // 标签
    private List<ProductSafeguard> safeguard; // 安全保障

    private Long id;
    /**
     * dealine is a Long while end_date is a String; both are stored independently and nothing
     * converts one to the other.
     */
    private Long dealine;   // 截止时间
    private String name;
    /**
     * The rates are strings, so they are kept as the given text and any arithmetic needs parsing
     * first.
     */
    private String year_rate;// 年利率
    private String brank_rate;//行业收益率
    private String adv_word; // 投资宣传语
    private String category; // 投资类型名称
    private String summary;  // 详情 html
    private String end_date;
    private String contact_phone;

    /**
     * The money amounts use Double, so they are null when unset and hold binary floating-point
     * values; a figure like 0.1 is not stored exactly.
     */
    private Double start_money; //起购价格
    private Double raise_money;
    private Double all_money; // 额度



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear_rate() {
        return year_rate;
    }

    public void setYear_rate(String year_rate) {
        this.year_rate = year_rate;
    }

    public Double getStart_money() {
        return start_money;
    }

    public void setStart_money(Double start_money) {
        this.start_money = start_money;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public Double getRaise_money() {
        return raise_money;
    }

    public void setRaise_money(Double raise_money) {
        this.raise_money = raise_money;
    }

    public Double getAll_money() {
        return all_money;
    }

    public void setAll_money(Double all_money) {
        this.all_money = all_money;
    }

    public Integer getHas_first() {
        return has_first;
    }

    public void setHas_first(Integer has_first) {
        this.has_first = has_first;
    }

    public ProductUser getFirst_user() {
        return first_user;
    }

    public void setFirst_user(ProductUser first_user) {
        this.first_user = first_user;
    }

    public Integer getHas_max() {
        return has_max;
    }

    public void setHas_max(Integer has_max) {
        this.has_max = has_max;
    }

    public ProductUser getMax_user() {
        return max_user;
    }

    public void setMax_user(ProductUser max_user) {
        this.max_user = max_user;
    }

    public String getAdv_word() {
        return adv_word;
    }

    public void setAdv_word(String adv_word) {
        this.adv_word = adv_word;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Integer getBuyer_num() {
        return buyer_num;
    }

    public void setBuyer_num(Integer buyer_num) {
        this.buyer_num = buyer_num;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBrank_rate() {
        return brank_rate;
    }

    public void setBrank_rate(String brank_rate) {
        this.brank_rate = brank_rate;
    }

    public Long getDealine() {
        return dealine;
    }

    public void setDealine(Long dealine) {
        this.dealine = dealine;
    }

    public List<ProductTag> getTags() {
        return tags;
    }

    public void setTags(List<ProductTag> tags) {
        this.tags = tags;
    }

    public List<ProductSafeguard> getSafeguard() {
        return safeguard;
    }

    public void setSafeguard(List<ProductSafeguard> safeguard) {
        this.safeguard = safeguard;
    }

    public Integer getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(Integer is_collection) {
        this.is_collection = is_collection;
    }


}
