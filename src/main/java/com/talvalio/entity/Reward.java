/*
 * Holds only the avatar of one reward entry. LivingDetail keeps a list of these.
 */
package com.talvalio.entity;

/**
 * 打赏用户
 */
public class Reward {
    private String avatar;

    public String getAvatar() { return avatar; }
}
