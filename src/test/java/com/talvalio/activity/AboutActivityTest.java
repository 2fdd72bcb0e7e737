/*
 * Checks the about screen's version check against the in-process server. With no newer version it
 * only toasts. After an APK is uploaded and a versions row is stored, a freshly opened screen
 * shows the upgrade dialog. Confirming it starts DownloadService, which saves the file into the
 * app's downloads folder and starts an install intent. The second test opens the agreement and
 * feature pages and reads the text of the page each WebView loaded.
 */
package com.talvalio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.receiver.DownloadService;
import com.talvalio.view.VersionUpgradeDailog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AccountTestBase {

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        AboutActivity about = about();
        // click returns the text of the toast that the check produced.
        assertEquals("当前为最新版本", click(about, R.id.about_jcxbb_relative));

        // 发布新版本：上传APK并登记版本
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // The upload is a zip holding one 256-byte entry, and after the download only its length
        // is compared.
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[256]);
        }
        JsonObject v = new JsonObject();
        v.addProperty("app_type", 1);
        v.addProperty("version", "3.1.0");
        v.addProperty("update_content", "新增直播回放");
        // server.save stores the bytes and returns the address put in upload_url. The size check
        // at the end shows the app downloads from there.
        v.addProperty("upload_url", server.save(apk.toByteArray(), "talvalio-3.1.0.apk"));
        v.addProperty("create_time", Store.now());
        server.beauty.store.insert("versions", v);

        // A second AboutActivity is built from the same intent that opened the first one, which
        // start recorded in started. That way the version check runs again, now that the new row
        // exists.
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // about_yksjbb_tv becomes visible once the check has found the newer version.
        waitUntil(() -> again.findViewById(R.id.about_yksjbb_tv).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.about_jcxbb_relative).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpgradeDailog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains("最新版本号:3.1.0"));
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains("新增直播回放"));
        upgrade.findViewById(R.id.version_qr_btn).performClick();

        // The confirm button only asks for DownloadService. The test builds the service itself and
        // calls startCommand to run the download.
        Intent service = shadowOf(again).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        DownloadService download = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();
        waitUntil(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] downloaded = again.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).listFiles();
        // The downloaded file having the same length as the zip shows the whole APK was written.
        assertEquals(apk.size(), downloaded[0].length());
    }

    @Test
    public void agreementAndFeatureIntroductionPages() throws Exception {
        AboutActivity about = about();
        UserAgreementActivity agreement = open(about, R.id.about_yhystk_tv, UserAgreementActivity.class);
        WebView web = agreement.findViewById(R.id.user_gareement_webview);
        // page reads the content at the URL the WebView loaded last.
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("用户服务协议"));

        FunctionIntroductionActivity intro = open(about, R.id.about_gnjs_relative, FunctionIntroductionActivity.class);
        web = intro.findViewById(R.id.web_view);
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("名师直播"));
    }
}
