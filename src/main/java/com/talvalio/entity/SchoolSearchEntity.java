/*
 * Holds one search result row; form is a String, so its codes are compared as text.
 */
package com.talvalio.entity;

/**
 * 搜索
 */
public class SchoolSearchEntity {
    public String form;// 1 资讯 2课程
    public long id;
    public String img;
    public String title;
    public String summary;
    public int comment_num;
    public String create_time;
}
