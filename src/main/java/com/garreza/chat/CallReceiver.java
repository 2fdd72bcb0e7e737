/*
 * Reacts to an incoming-call broadcast: for a logged-in user it reads the caller and call type
 * extras and logs the call.
 */
package com.garreza.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

/**
 * 呼叫事件接收器
 * 
 */
public class CallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored entirely when no user is logged in.
        if (!ChatHelper.getInstance().isLoggedIn())
            return;
        
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        
        boolean isVideoCall = "video".equals(type);
		EMLog.d("CallReceiver", "app received a incoming call");
	}
}
