package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talvalio.R;

import org.robolectric.Robolectric;

import standin.AppTestBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the mall tests share: a text of a screen, the web page screens. */
public abstract class MallTestBase extends AppTestBase {

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens a web page screen (WebViewUtilActivity or AtyH5) with the intent: checks its title, answers the URL it loads. */
    @SuppressWarnings("unchecked")
    protected static String loads(Intent page) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(type, page).setup().get();
        assertTrue(shows(web, page.getStringExtra("title")));
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
