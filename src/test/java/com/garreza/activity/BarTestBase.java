package com.garreza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.AppTestBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the bar, thread and reply tests: start screens as the app does and wait for what they show. */
abstract class BarTestBase extends AppTestBase {

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen the activity just opened, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, nextIntent(from, type));
    }

    /** Waits until the condition holds: requests start on other threads and lists show a second late. */
    static void await(BooleanSupplier condition) {
        waitFor(condition);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits like await, but leaves it to the caller to check the condition. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            sleep(50);
        }
    }

    /**
     * Lets the delayed work run (loads 0.5 s after resume, the version check 1 s after its answer) and be answered;
     * requests start on other threads, so each round gives them a moment first.
     */
    static void run() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            LockSupport.parkNanos(50_000_000);
            settle();
        }
    }

    static void awaitShows(Activity activity, String part) {
        waitFor(() -> shows(activity, part));
        assertTrue(part + " not in " + texts(activity), shows(activity, part));
    }

    /** Waits for the toast and forgets it, so that the next wait needs a new one. */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The shown TextView whose text is exactly text. */
    static TextView view(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = view(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The row of a list (ListView, or the columns of the multi-column lists) that shows text. */
    static View item(View list, String text) {
        View v = view(list, text);
        while (v.getParent() != list && v.getParent().getParent().getParent().getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Pulls a pull-to-refresh view down (refresh) or, with its list at the end, up (load more). */
    static void pull(View v, boolean down) {
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 800},
                {MotionEvent.ACTION_UP, 800}};
        for (int[] m : moves) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, down ? 10 + m[1] : 900 - m[1], 0));
    }

    /** Scrolls the list to its first row (down) or its last (up), then pulls v there. */
    static void scrollAndPull(AbsListView list, View v, boolean down) {
        int row = down ? 0 : list.getCount() - 1;
        list.setSelection(row);
        await(() -> (down ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == row);
        pull(v, down);
    }

    /** scrollAndPull with the network down, once the failed request is answered. */
    static void failedPull(AbsListView list, View v, boolean down) {
        offline(() -> {
            scrollAndPull(list, v, down);
            answered();
        });
    }

    /** The TextView whose text is exactly text, shown or not (unlike view: rows an adapter makes are not shown). */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks (or long-clicks) the row of a list or grid that shows text, scrolled to or not. */
    static void clickRow(AdapterView<?> list, String text, boolean... longClick) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                if (longClick.length > 0) {
                    list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
                } else {
                    list.performItemClick(row, i, i);
                }
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    static TextView view(Activity activity, String text) {
        return view(activity.getWindow().getDecorView(), text);
    }

    /** Taps the retry view (请求出错，请重试) that a failed load left on an AbFragment page. */
    static void retry(Activity activity) {
        ((View) view(activity, "请求出错，请重试").getParent()).performClick();
    }

    /** How many rows of a table of the stand-in server hold the values (field, value, field, value...). */
    static int count(String table, Object... pairs) {
        return count(server.garreza.store, table, pairs);
    }
}
