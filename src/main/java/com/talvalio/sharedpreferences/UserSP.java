/*
 * Stores the logged-in user's session in the private "user" SharedPreferences file: token, user
 * id, nickname, avatar URL, balance and level name. Each getter reads the file on every call and
 * returns "" or 0 when a key is absent; setters write asynchronously with apply().
 */
package com.talvalio.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录会话存储：token、用户 id、昵称、头像、余额、等级
 */
public class UserSP {
    private static final String NAME = "user";
    /**
     * Holds no state of its own; every call takes a Context to reach the preferences.
     */
    private static final UserSP INSTANCE = new UserSP();

    private UserSP() {
    }

    public static UserSP getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken(Context context) {
        return sp(context).getString("token", "");
    }

    public void setToken(Context context, String token) {
        sp(context).edit().putString("token", token).apply();
    }

    public boolean isLogin(Context context) {
        // Logged in means a non-empty token; after logout() the token is "" and this returns
        // false.
        return getToken(context).length() > 0;
    }

    public Long getUserId(Context context) {
        // Returns 0 when no user id has been stored.
        return sp(context).getLong("user_id", 0);
    }

    public void setUserId(Context context, long userId) {
        sp(context).edit().putLong("user_id", userId).apply();
    }

    public String getNickname(Context context) {
        return sp(context).getString("nickname", "");
    }

    public void setNickname(Context context, String nickname) {
        sp(context).edit().putString("nickname", nickname).apply();
    }

    public String getAvatarUrl(Context context) {
        return sp(context).getString("avatar_url", "");
    }

    public void setAvatarUrl(Context context, String avatarUrl) {
        sp(context).edit().putString("avatar_url", avatarUrl).apply();
    }

    public void setBalance(Context context, Float balance) {
        // A null balance is stored as 0.
        sp(context).edit().putFloat("balance", balance == null ? 0 : balance).apply();
    }

    public String getLevelName(Context context) {
        return sp(context).getString("level_name", "");
    }

    /** 退出登录：清空会话 */
    public void logout(Context context) {
        // Removes every key in the file, not just the token.
        sp(context).edit().clear().apply();
    }
}
