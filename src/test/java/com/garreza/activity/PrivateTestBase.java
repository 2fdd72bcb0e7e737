package com.garreza.activity;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;

import standin.StartRunner;
import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the adviser, question, chat and notice tests: the screens as the app reaches them, and paid setup. */
abstract class PrivateTestBase extends BarTestBase {

    /** A tab of com.garreza's MainActivity (0 home, 3 mine), started as its content. */
    static <T extends android.app.Activity> T tab(Class<T> type, int index) {
        return start(type, StartRunner.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), index));
    }

    /** 私人定制, opened from the home tab, once it shows the server's advisers. */
    static MyShareActivity myShare() {
        IndexActivity index = tab(IndexActivity.class, 0);
        index.findViewById(R.id.ll_myshare).performClick();
        MyShareActivity share = next(index, MyShareActivity.class);
        awaitShows(share, "王老师");
        return share;
    }

    /** An adviser's profile once loaded and its signing state (shown a second after its answer) is set. */
    static CheckerDetailActivity profile(android.content.Intent intent) {
        CheckerDetailActivity d = start(CheckerDetailActivity.class, intent);
        awaitShows(d, server.garreza.store.find("users", intent.getStringExtra("uid")).get("NickName").getAsString() + "投顾");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // the signing state comes from another request (getisabletocheck) than the name: logged in, wait until it
        // turned the button to 已签约 or hid 评 价
        await(() -> !com.ab.util.AbSharedUtil.getBoolean(d, "isLogin", false) || "已签约".equals(text(d.findViewById(R.id.btn_toorder)))
                || d.findViewById(R.id.txt_submit).getVisibility() == android.view.View.GONE);
        return d;
    }

    static CheckerDetailActivity profile(String uid) {
        return profile(new android.content.Intent().putExtra("uid", uid));
    }

    /** Test setup: the user holds a paid package with the adviser, rated since it began or not. */
    static void subscribe(long user, long checker, boolean rated) {
        JsonObject sub = new JsonObject();
        sub.addProperty("userid", user);
        sub.addProperty("checkerid", checker);
        sub.addProperty("startDate", Store.now());
        sub.addProperty("endDate", LocalDate.now().plusYears(1).toString());
        server.garreza.store.insert("subscriptions", sub);
        if (rated) {
            JsonObject c = new JsonObject();
            c.addProperty("checkerid", checker);
            c.addProperty("userid", user);
            c.addProperty("comment", "很好");
            c.addProperty("status", "3");
            c.addProperty("date", Store.now());
            server.garreza.store.insert("checkercomments", c);
        }
    }
}
