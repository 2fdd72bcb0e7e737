/*
 * Holds another user's public profile and relation flags in public fields; the counts use
 * primitive long, so unset ones read as 0.
 */
package com.talvalio.entity;

public class UserInfoEntity {
    public long user_id;
    public String user_avatar;
    public String user_name;
    public String background;
    public String user_level;
    public long fans_num;
    public long attention_num;//<- 关注粉丝
    public long is_frend; //0非关注 1关注
    public long is_attention;
}
