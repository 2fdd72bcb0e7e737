/*
 * Plain holder for one friend entry, read through getters. Only firstLetter and is_friend have
 * setters, so these are the two values a caller can change after the object is filled. is_friend
 * and status are boxed Integers that may be null, while is_sender is a primitive int that reads 0
 * when unset.
 */
package com.talvalio.entity;

/**
 * 好友
 */
public class Friend {
    private Long id;
    private String name;
    private String avatar;
    private String post_title;
    private String firstLetter;
    private Integer is_friend;
    private int is_sender;
    private Integer status;

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public String getPost_title() { return post_title; }
    public String getFirstLetter() { return firstLetter; }
    public void setFirstLetter(String firstLetter) { this.firstLetter = firstLetter; }
    public Integer getIs_friend() { return is_friend; }
    public void setIs_friend(Integer is_friend) { this.is_friend = is_friend; }
    public int getIs_sender() { return is_sender; }
    public Integer getStatus() { return status; }
}
