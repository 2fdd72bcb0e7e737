/*
 * Robolectric tests for the library. They check that WebViewUtilActivity shows its title, loads
 * its URL and closes from the back button, and that it toasts and finishes when it has no extras.
 * They check that CustomDialog shows its title and content text and closes from its right button.
 * Finally, NetUtil posts to a local echo server, delivers the JSON answer on the main looper's
 * thread, and reports a String error once the server is stopped.
 */
package com.android.longzhiye.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.webview.WebViewUtilActivity;
import com.android.longzhiye.lib.net.HttpResponseHandler;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void webViewUtilActivityShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewUtilActivity.class)
                .putExtra(WebViewUtilActivity.REQUEST_NAME_URL, "http://pages.example/a.html")
                .putExtra(WebViewUtilActivity.REQUEST_NAME_TITLE, "关于我们");
        // setup() runs the activity through create, start and resume, so the title is set and the
        // page load has begun before the asserts.
        Activity activity = Robolectric.buildActivity(WebViewUtilActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.titlebar_text_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://pages.example/a.html", shadowOf(webView).getLastLoadedUrl());
        // The left title-bar button is expected to finish the activity.
        activity.findViewById(R.id.titlebar_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewUtilActivityWithoutExtrasToastsAndFinishes() {
        // With no URL or title extras, the activity must toast the data_error string and finish
        // itself.
        Activity activity = Robolectric.buildActivity(WebViewUtilActivity.class).setup().get();
        assertEquals(activity.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customDialogShowsTextAndClosesOnRightButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("提示");
        dialog.setContextText("确定删除吗?");
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("确定删除吗?", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Clicking the right button must dismiss the dialog.
        dialog.findViewById(R.id.btn_right).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void netUtilDeliversJsonOnMainThreadAndFailures() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back through getAddress when
        // the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request body wrapped as {"code":0,"data":<body>}. For example, the body
        // {"page":2} yields {"code":0,"data":{"page":2}}, so the body must itself be JSON for the
        // answer to parse.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            byte[] answer = ("{\"code\":0,\"data\":" + body.toString("UTF-8") + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        try {
            NetUtil.init(RuntimeEnvironment.getApplication());
            // The callbacks record each result and the thread it arrived on; the final asserts
            // require both entries to come from the main looper's thread.
            List<Object> results = new ArrayList<>();
            List<Thread> threads = new ArrayList<>();
            HttpResponseHandler handler = new HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    results.add(response);
                    threads.add(Thread.currentThread());
                }

                @Override
                public void onFaile(String error) {
                    results.add(error);
                    threads.add(Thread.currentThread());
                }
            };
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Sends {"page":2}, so the echoed answer's data.page must read 2.
            NetUtil.getInstance().sendPost(null, base + "/beauty/echo", new JSONObject().put("page", 2), handler);
            waitFor(results, 1);
            JSONObject answer = (JSONObject) results.get(0);
            assertEquals(0, answer.getInt("code"));
            assertEquals(2, answer.getJSONObject("data").getInt("page"));

            // With the server stopped, the next request cannot connect, and onFaile should add a
            // String to results.
            server.stop(0);
            NetUtil.getInstance().sendPost(null, base + "/beauty/echo", handler);
            waitFor(results, 2);
            assertTrue(results.get(1) instanceof String);
            assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
            assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 200 rounds of 50 ms (about 10 s), idling the main looper each round so that
     * posted callbacks run. It then asserts the exact count, so an extra callback fails the test
     * as well.
     */
    private static void waitFor(List<Object> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }
}
