/*
 * Read-only coupon: ticket_amount and beginAmount are boxed Doubles, so either can be null, unlike
 * the primitive id.
 */
package com.talvalio.entity;

/**
 * 丽人券
 */
public class BeautyTicket {
    private long id;
    private Double ticket_amount;
    private String ticket_name;
    private Double beginAmount;
    private String end_date;

    public long getId() { return id; }
    public Double getTicket_amount() { return ticket_amount; }
    public String getTicket_name() { return ticket_name; }
    public Double getBeginAmount() { return beginAmount; }
    public String getEnd_date() { return end_date; }
}
