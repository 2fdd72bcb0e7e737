/*
 * Holds a user's profile and account figures as a mutable bean: identity and invite code, social
 * and message counts, level, sign-in streak and status, and two balances. Each private field has a
 * plain getter and setter with no checks. Unlike OutLiveInfo in the same package, it does not
 * implement Serializable.
 */
package com.talvalio.entity;

public class UserDetail {

    /**
     * All fields are wrapper types, so each starts as null; unboxing a getter such as getSign_day
     * into a long throws NullPointerException when the field is unset.
     */
    private Long id;
    private String name;
    private String invite_code;
    private String avatart;
    private Long attention_num;
    private Long fans_num;
    private Long message_num;
    private Long system_message_num;
    /**
     * level is a String, so it is compared as text rather than as a number.
     */
    private String level;
    private Long sign_day;
    /**
     * is_sign is an Integer flag, and this class does not check which codes it holds.
     */
    private Integer is_sign;
    private Long beauty_ticket;
    /**
     * coin is a Float, so balances are kept as approximate binary values and may round.
     */
    private Float coin;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(Integer is_sign) {
        this.is_sign = is_sign;
    }

    public Long getSign_day() {
        return sign_day;
    }

    public void setSign_day(Long sign_day) {
        this.sign_day = sign_day;
    }

    public Long getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(Long attention_num) {
        this.attention_num = attention_num;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Long getSystem_message_num() {
        return system_message_num;
    }

    public void setSystem_message_num(Long system_message_num) {
        this.system_message_num = system_message_num;
    }

    public Long getBeauty_ticket() {
        return beauty_ticket;
    }

    public void setBeauty_ticket(Long beauty_ticket) {
        this.beauty_ticket = beauty_ticket;
    }

    public Float getCoin() {
        return coin;
    }

    public void setCoin(Float coin) {
        this.coin = coin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getAvatart() {
        return avatart;
    }

    public void setAvatart(String avatart) {
        this.avatart = avatart;
    }

    public Long getMessage_num() {
        return message_num;
    }

    public void setMessage_num(Long message_num) {
        this.message_num = message_num;
    }

    public Long getFans_num() {
        return fans_num;
    }

    public void setFans_num(Long fans_num) {
        this.fans_num = fans_num;
    }
}
