/*
 * One question and its answer, both exposed by getters only.
 */
package com.talvalio.entity;

/**
 * 客服问答
 */
public class ContactBeauty {
    private String question;
    private String answer;

    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
}
