package com.thinkive.mobile.account.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Stand-in for Thinkive's account-opening plugin (an SDK that cannot run here; not served by any registry):
 * opens the account-opening page in the browser instead of the SDK's own screens.
 */
public class IfassPluginManager {

    public static void call(Activity activity, String url, HashMap<String, String> params) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开开户页面", Toast.LENGTH_SHORT).show();
        }
    }
}
