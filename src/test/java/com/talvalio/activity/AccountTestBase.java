package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppTestBase;
import standin.server.Store;

/** Walks the account, settings and about screens the way a person does, from MainActivity. */
abstract class AccountTestBase extends AppTestBase {

    /** The intent of the screen last started by start(). */
    protected Intent started;

    /** MainActivity showing the "我的" tab, with the user logged in. */
    protected MainActivity myTab(long userId) {
        loginTalvalio(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        answered();
        return main;
    }

    /** Me → 设置 → 关于, logged in as user 1. */
    protected AboutActivity about() {
        return open(open(myTab(1), R.id.rl_my_setting, SettingActivity.class), R.id.rl_about, AboutActivity.class);
    }

    /** Clicks a view and starts the screen it opened. */
    protected <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return start(from, type);
    }

    /** Starts the screen the activity asked for last, which must be of the type. */
    protected <T extends Activity> T start(Activity from, Class<T> type) {
        started = nextIntent(from, type);
        T next = Robolectric.buildActivity(type, started).setup().get();
        answered();
        return next;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks a view, waits for the toast it leads to and returns it. */
    protected static String click(Activity a, int id) {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last SMS code the server sent to the phone, as the person reads it. */
    protected static String sms(String mobile) {
        List<JsonObject> codes = server.beauty.store.where("verify_codes", "mobile", mobile);
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    protected static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    protected static JsonObject user(long id) {
        return server.beauty.store.find("users", id);
    }

    protected static boolean password(JsonObject user, String plain) {
        return user.get("password_md5").getAsString().equalsIgnoreCase(Store.md5(plain));
    }
}
