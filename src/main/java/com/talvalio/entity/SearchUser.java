/*
 * Read-only holder for one user result in search. is_attention is the only field with a setter, so
 * a caller can change that value on a shown result in place instead of reloading the list. It is a
 * boxed Integer and may be null.
 */
package com.talvalio.entity;

/**
 * 搜索结果：用户
 */
public class SearchUser {
    private long id;
    private String nickname;
    private String avatar;
    private String level_name;
    private Integer is_attention;

    public long getId() { return id; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getLevel_name() { return level_name; }
    public Integer getIs_attention() { return is_attention; }
    public void setIs_attention(Integer is_attention) { this.is_attention = is_attention; }
}
