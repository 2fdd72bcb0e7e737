/*
 * Read-only holder for the session values: token, user id, the coin balance as a float, nickname
 * and avatar url.
 */
package com.talvalio.entity;

/**
 * 用户登录返回的会话信息
 */
public class UserInfo {
    private String token;
    private long user_id;
    private float user_coin;
    private String nickname;
    private String avatar_url;

    public String getToken() { return token; }
    public long getUser_id() { return user_id; }
    public float getUser_coin() { return user_coin; }
    public String getNickname() { return nickname; }
    public String getAvatar_url() { return avatar_url; }
}
