/*
 * Holds one recommended product, with its id, starting amount, name, term and yearly rate, as
 * getters and setters.
 */
package com.talvalio.entity;

public class MallRecommend {

    /**
     * The fields have package access, so code in com.talvalio.entity can also read and write them
     * directly, bypassing the setters.
     */
    Integer id;
    Long start_amount;
    String name;
    Integer dealine;
    /**
     * The rate is kept as a String, and no numeric parsing happens here.
     */
    String year_rate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getStart_amount() {
        return start_amount;
    }

    public void setStart_amount(Long start_amount) {
        this.start_amount = start_amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDealine() {
        return dealine;
    }

    public void setDealine(Integer dealine) {
        this.dealine = dealine;
    }

    public String getYear_rate() {
        return year_rate;
    }

    public void setYear_rate(String year_rate) {
        this.year_rate = year_rate;
    }
}
