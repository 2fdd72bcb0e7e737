/*
 * Private-message record in which every field but id has a setter, so a message can be filled in
 * field by field while its id is only read.
 */
package com.talvalio.entity;

/**
 * 私信消息
 */
public class Chat {
    private long id;
    private int type;
    private String content;
    private String create_time;
    /**
     * Boxed, so a message may carry no sender id.
     */
    private Long sender_id;
    private String sender_avatar;
    private String file_url;
    /**
     * Boxed Integer, so it can be null when no voice length is set.
     */
    private Integer voice_length;

    public long getId() { return id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public Long getSender_id() { return sender_id; }
    public void setSender_id(Long sender_id) { this.sender_id = sender_id; }
    public String getSender_avatar() { return sender_avatar; }
    public void setSender_avatar(String sender_avatar) { this.sender_avatar = sender_avatar; }
    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
    public Integer getVoice_length() { return voice_length; }
    public void setVoice_length(Integer voice_length) { this.voice_length = voice_length; }
}
