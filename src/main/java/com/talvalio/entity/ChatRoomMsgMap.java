/*
 * Serializable chat-room message; id, createTime, isTeacher and message are only read, while
 * nickname, avatar, content and isUser can also be set.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 聊天室消息
 */
public class ChatRoomMsgMap implements Serializable {
    private long id;
    private String nickname;
    private String avatar;
    private String content;
    private String createTime;
    /**
     * Held as a String rather than a boolean, as is isUser.
     */
    private String isTeacher;
    private String isUser;
    private String message;

    public long getId() { return id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public String getIsTeacher() { return isTeacher; }
    public String getIsUser() { return isUser; }
    public void setIsUser(String isUser) { this.isUser = isUser; }
    public String getMessage() { return message; }
}
