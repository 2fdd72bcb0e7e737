package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talvalio.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.AppTestBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the mall tests share: texts, toasts, web pages. */
public abstract class MallTestBase extends AppTestBase {

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Clicks and waits for the toast. */
    protected static void tap(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens a web page screen (WebViewUtilActivity or AtyH5) with the intent: checks its title, answers the URL it loads. */
    @SuppressWarnings("unchecked")
    protected static String loads(Intent page) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(type, page).setup().get();
        assertTrue(shows(web, page.getStringExtra("title")));
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The page a URL of the app answers. */
    protected static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
