/*
 * Carries the text and extra fields of one custom chat-room message; as a Serializable class, it
 * can only be serialized if its ChatRoomMsgMap field's object is serializable too.
 */
package com.talvalio.entity;

import java.io.Serializable;

public class ChatRoomMsg implements Serializable{

    String content;        //自定义消息的聊天文本
    ChatRoomMsgMap prmMap;           //自定义消息的其他字段

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChatRoomMsgMap getPrmMap() {
        return prmMap;
    }

    public void setPrmMap(ChatRoomMsgMap prmMap) {
        this.prmMap = prmMap;
    }
}
