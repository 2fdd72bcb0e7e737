/*
 * Holds one investment recommendation, with its content, a reason code, a code, a date and a name,
 * as getters and setters with no logic.
 */
package com.talvalio.entity;

public class InvestRecommend {
    private String content;
    /**
     * Boxed Integer, so it is null when absent, and unboxing it then throws NullPointerException.
     */
    private Integer reason_code;
    private String code;
    /**
     * The date is kept as the received string; nothing here parses it or checks its format.
     */
    private String recommend_date;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getReason_code() {
        return reason_code;
    }

    public void setReason_code(Integer reason_code) {
        this.reason_code = reason_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRecommend_date() {
        return recommend_date;
    }

    public void setRecommend_date(String recommend_date) {
        this.recommend_date = recommend_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
