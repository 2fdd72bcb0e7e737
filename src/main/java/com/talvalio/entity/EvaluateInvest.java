/*
 * Read-only rating: star is a boxed Float that may be null, plus content text and two arrays of
 * tag strings.
 */
package com.talvalio.entity;

/**
 * 我对老师的评价及可选标签
 */
public class EvaluateInvest {
    private Float star;
    private String content;
    private String[] tags;
    private String[] sys_tags;

    public Float getStar() { return star; }
    public String getContent() { return content; }
    public String[] getTags() { return tags; }
    public String[] getSys_tags() { return sys_tags; }
}
