/*
 * Handles the broadcast sent when a posted push notification is swiped away. It clears the cached
 * open flag and the cached payload, so a dismissed push is not acted on later, and logs the
 * notification id.
 */
package com.calsatra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;

public class FCMDismissReceiver extends BroadcastReceiver {
    public FCMDismissReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Util needs a context before the cache writes below.
        Util.setContext(context);

        Util.setCacheDataString("push_open", "");
        Util.setCacheDataString("push_extras", "");
        // The id comes from the extra that Push.createDismissNotificationIntent puts on the
        // broadcast, and is only logged.
        int notiId = intent.getExtras().getInt("com.gongames.notificationId");
        GPLog.pushLog("[GPFCMDismissReceiver] onReceive - notificationId : " + notiId);
    }
}
