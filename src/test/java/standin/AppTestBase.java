package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stand-in server: starts it once, points the JVM's HTTP proxy
 * at it (every plain-http host the app names reaches it), resets its data before each test, and waits for answers.
 */
public abstract class AppTestBase {

    protected static StandInServer server;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        if (server == null) {
            server = new StandInServer(0);
        }
        server.reset();
        // ViewUtil keeps one toast for the process: each test's application needs its own.
        java.lang.reflect.Field toast = com.talvalio.util.ViewUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Logs a seeded user of the /beauty API in for tests of other jobs (the login job itself goes through
     * LoginActivity): a token from the server, kept where LoginActivity keeps it. Returns the token.
     */
    protected static String loginTalvalio(long userId) {
        String token = server.beauty.login(userId);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.talvalio.sharedpreferences.UserSP.getInstance().setToken(context, token);
        com.talvalio.sharedpreferences.UserSP.getInstance().setUserId(context, userId);
        com.talvalio.sharedpreferences.UserSP.getInstance().setNickname(context,
                server.beauty.store.find("users", userId).get("nickname").getAsString());
        return token;
    }

    /**
     * Logs a seeded com.garreza user in for tests of other jobs (the login job itself goes through LoginActivity):
     * the preferences LoginActivity writes on success, from the user as the server's login answers it.
     */
    protected static void loginGarreza(long userId) {
        com.google.gson.JsonObject u = standin.server.GarrezaStart.user(server.garreza.store, userId);
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        String[] texts = {"userid", "UserId", "NickName", "NickName", "Avatar", "Avatar", "TradePoints", "TradePoints",
                "isVip", "Isvip", "RankName", "RankName", "ExperiencePoints", "ExperiencePoints", "NextExp", "NextExp"};
        for (int i = 0; i < texts.length; i += 2) {
            com.ab.util.AbSharedUtil.putString(c, texts[i], u.get(texts[i + 1]).getAsString());
        }
        String[] ints = {"FollowedCount", "FollowedCount", "FollowerCount", "FollowerCount", "Rank", "Rank", "Gender", "gender"};
        for (int i = 0; i < ints.length; i += 2) {
            com.ab.util.AbSharedUtil.putInt(c, ints[i], u.get(ints[i + 1]).getAsInt());
        }
        com.ab.util.AbSharedUtil.putBoolean(c, "isLogin", true);
    }

    /**
     * Runs the main looper until the server has answered since the call (or 500 ms went by without a request),
     * has then been quiet a while, and nothing is left to run.
     */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        for (int i = 0; i < 500; i++) {
            looper.idle();
            boolean started = server.lastAnswer() > start || System.currentTimeMillis() - start >= 500;
            if (started && server.quietFor(150) && looper.isIdle()) {
                sleep(150);
                looper.idle();
                if (server.quietFor(150) && looper.isIdle()) return;
            }
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Runs the main looper until the latest toast shows the text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks and waits for the toast of the answer. */
    protected static void tap(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitForToast(toast);
    }

    /** settle() once the requests just sent have reached the server (it only sees those that arrived). */
    protected static void answered() {
        sleep(200);
        settle();
    }

    /** The intent of the screen the activity started last, which must be of the type. */
    protected static Intent nextIntent(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity started last, with the app's intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /** Runs the steps with the network down: the proxy points at a port where nothing listens. */
    protected static void offline(Runnable steps) {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** A page of the server as text, fetched as a WebView or a share link does. */
    protected static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Waits until Me > collections shows the text on its tab of that index. */
    protected static void showsInMyCollections(int tab, String text) {
        Activity mine = Robolectric.buildActivity(com.talvalio.activity.MyCollectActivity.class).setup().get();
        ((ViewPager) mine.findViewById(com.talvalio.R.id.viewPager)).setCurrentItem(tab);
        waitUntil(() -> shows(mine, text));
    }

    /** Pulls a refresh layout's list up past its end (load more). */
    protected static void pullUp(View refresh) {
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
    }

    /** How many rows of a table of the store hold the values (field, value, field, value...), compared as text. */
    protected static int count(Store store, String table, Object... fieldValuePairs) {
        return store.where(table, r -> {
            for (int i = 0; i < fieldValuePairs.length; i += 2) {
                String field = (String) fieldValuePairs[i];
                if (!r.has(field) || !r.get(field).getAsString().equals(String.valueOf(fieldValuePairs[i + 1]))) return false;
            }
            return true;
        }).size();
    }

    /** The texts of the shown TextViews (buttons included) of an activity, in layout order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** True when some shown text of the activity contains the part. */
    protected static boolean shows(Activity activity, String part) {
        for (String t : texts(activity)) {
            if (t.contains(part)) return true;
        }
        return false;
    }
}
