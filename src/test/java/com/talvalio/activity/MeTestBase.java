package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.talvalio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** What the friends, messages, pushes and collections tests share: the Me tab, another phone's call, a push. */
public abstract class MeTestBase extends AdviserTestBase {

    /** MainActivity on its Me tab, with the user logged in. */
    protected static MainActivity me(long userId) {
        loginTalvalio(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_main_my));
        return main;
    }

    /** Clicks a view and starts the screen it opened. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    /** Another user's phone calls /beauty/user/{op} with a JSON body; answers the code. */
    protected static int call(long userId, String op, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8902/beauty/user/" + op + "/"
                + server.beauty.login(userId)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().get("code").getAsInt();
    }

    /** JPush hands a message to this phone: the extras the app's receiver reads. */
    protected static void push(String extra, String title, String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        settle();
    }

    /** The text of one view of each row, in list order. */
    protected static List<String> column(RecyclerView list, int viewId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i).findViewById(viewId)));
        return out;
    }
}
