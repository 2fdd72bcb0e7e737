package com.talvalio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import standin.AppTestBase;

/** What the adviser and live tests share: the start screen with a user logged in, a link of it, dialogs. */
@Config(qualifiers = "w480dp-h1600dp")
public abstract class AdviserTestBase extends CommunityTestBase {

    /**
     * Waits for the answers like AppTestBase.settle, in rounds until the server has been quiet a while, so that
     * requests made by the answers just handled (and ones still on their way) are waited for too.
     */
    protected static void settle() {
        do {
            sleep(150);
            AppTestBase.settle();
        } while (!server.quietFor(300));
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        T next = AppTestBase.next(from, type);
        settle();
        return next;
    }

    /** The screen after the steps taken before any answer (holding the server's lock holds its answers back). */
    protected static <T extends Activity> T beforeAnswers(Class<T> type, Intent intent, Consumer<T> steps) {
        T a;
        synchronized (server) {
            a = Robolectric.buildActivity(type, intent).setup().get();
            steps.accept(a);
        }
        settle();
        return a;
    }

    /** The screen after tapping the tabs before any answer. */
    protected static <T extends FragmentActivity> T tabsBeforeAnswers(Class<T> type, Intent intent, int... tabs) {
        return beforeAnswers(type, intent, a -> {
            for (int tab : tabs) {
                a.findViewById(tab).performClick();
                a.getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    /** MainActivity with the seeded user logged in, after its first answers. */
    protected static MainActivity home(long userId) {
        loginTalvalio(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Home, advisers "more", then the adviser's row: the adviser's page. */
    protected static TeacherDetailActivity adviser(String name) {
        MainActivity main = home(1);
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity list = next(main, AdviserActivity.class);
        row((RecyclerView) list.findViewById(R.id.rv), name).performClick();
        return next(list, TeacherDetailActivity.class);
    }

    /** Home, lives "more", the given tab (R.id.tvShipin or R.id.tvTuwen). */
    protected static AtyInvestmentMore lives(int tab) {
        MainActivity main = home(1);
        main.findViewById(R.id.tv_investment_more).performClick();
        AtyInvestmentMore more = next(main, AtyInvestmentMore.class);
        click(more.findViewById(tab));
        return more;
    }

    /** A teacher's page as the app opens it. */
    protected static TeacherDetailActivity teacher(long id) {
        TeacherDetailActivity a = Robolectric.buildActivity(TeacherDetailActivity.class,
                new android.content.Intent().putExtra("id", id)).setup().get();
        settle();
        return a;
    }

    /** Records the user as signed with the teacher (signing, and paying for it, is the signing test's job). */
    protected static void signed(long userId, long teacherId) {
        JsonObject sign = new JsonObject();
        sign.addProperty("user_id", userId);
        sign.addProperty("teacher_id", teacherId);
        server.beauty.store.insert("signs", sign);
    }

    /** Clicks a view and waits for the answers. */
    protected static void click(View v) {
        v.performClick();
        settle();
    }

    /** The texts of the dialog shown last. */
    protected static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView()).toString();
    }
}
