/*
 * Tests the launch path. On a first start, LauncherActivity goes to GuideActivity and finishes,
 * and the guide's submit goes to MainActivity. MainActivity's four tabs hold the index, news, bar
 * and mine screens, labelled from gz_main_tabs. A later launch skips the guide and goes straight
 * to MainActivity. With no active network, the launcher instead toasts, opens the wireless
 * settings and stays open.
 */
package com.garreza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Idles the main looper for one second of simulated time so that a delayed start runs, then
     * returns the next started intent, or null if none was started.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenTabs() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.gz_submit).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // 四个标签各放一个界面
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Class<?>[] screens = {IndexActivity.class, NewsListActivity.class, SelectBarActivity.class, MinePageActivity.class};
        String[] labels = tabs.getResources().getStringArray(R.array.gz_main_tabs);
        // Index i pairs screen i with label i. After StartRunner.tab(tabs, i), the current tab tag
        // must be that label.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), StartRunner.tab(tabs, i).getComponent().getClassName());
            assertEquals(labels[i], tabs.getTabHost().getCurrentTabTag());
        }

        // 看过引导后直接进主界面
        Intent second = next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void noNetworkOpensWirelessSettings() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network info is how the launcher sees no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(launcher).getAction());
        assertEquals("没有网络，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
    }
}
