/*
 * Read-only chat-room member with an id, a nickname and a firstLetter string.
 */
package com.talvalio.entity;

/**
 * 聊天室用户
 */
public class ChatRoomUser {
    private long id;
    private String nickname;
    private String firstLetter;

    public long getId() { return id; }
    public String getNickname() { return nickname; }
    public String getFirstLetter() { return firstLetter; }
}
