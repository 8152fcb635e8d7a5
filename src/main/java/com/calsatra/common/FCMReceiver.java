/*
 * Handles a tap on a posted push notification. It marks the push as opened and brings the app up
 * through its launch intent. When the cached payload carries a deep link, it builds a web address
 * from the push token, the app version, the encoded link, a device id and an install flag, and
 * loads it into MainView. FCMListener writes the cached payload; it is cleared here once read.
 */
package com.calsatra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.MainView;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMReceiver extends BroadcastReceiver {
    public FCMReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.setContext(context);

        // Set to 1 so Push.receiveNotification can tell that the launch came from a notification
        // tap.
        Util.setCacheDataString("push_open", "1");

        int notiId = intent.getExtras().getInt("com.gongames.notificationId");
        GPLog.pushLog("[FCMReceiver] onReceive - notificationId : " + notiId);

        // 앱 아이콘 클릭 시 열기
        if(context != null) {
            String package_name = context.getPackageName();
            // Starts the same launch intent that the app icon uses.
            Intent intent_main = context.getPackageManager().getLaunchIntentForPackage(package_name);
            context.startActivity(intent_main);

            String json = Util.getCacheDataString("push_extras");
            GPLog.pushLog("[FCMReceiver] onReceive - json : " + json);

            // An empty cache means no payload is pending, e.g. after a dismiss cleared it.
            if(json.length() > 0) {
                try {
                    JSONObject extras = new JSONObject(json);
                    if(extras != null) {
                        // getString throws when deeplinkurl is absent; the catch then skips the
                        // clearing below, and the payload stays cached.
                        String deepLinkUrl = extras.getString("deeplinkurl");
                        GPLog.pushLog("[FCMReceiver] deeplinkurl : "+ deepLinkUrl);

                        if(deepLinkUrl.length() > 0) {
                            // The URL is built inside the callback, so it runs only after
                            // getDeviceUUID reports that it has finished.
                            Util.getDeviceUUID(context, new Util.CommonFinishHandler() {
                                @Override
                                public void didFinished(boolean finished) {
                                    int installCount = Util.getCacheDataInt("first_install");

                                    // first is 1 while the cached first_install count is below 2
                                    int first = 1;
                                    if(installCount >= 2) {
                                        first = 0;
                                    }
                                    String uuid = Util.ADVERTISING_ID;
                                    // Example: token abc, version 1.0, link xyz and first 1 give
                                    // ".../?pPushKey=abc&ver=1.0&pDeepLink=xyz&uuid=<id>&first=1"; the link is URL-encoded.
                                    String url = String.format("%s/?pPushKey=%s&ver=%s&pDeepLink=%s&uuid=%s&first=%d", "https://qa.service.example:10019", Push.pushToken, Util.getVersionName(Util.getContext()), Uri.encode(deepLinkUrl), uuid, first);

                                    MainView.loadUrl(url);
                                }
                            });
                        }

                        // Cleared right after the callback is scheduled; the callback keeps its
                        // own captured deepLinkUrl, so a later tap cannot replay this payload.
                        Util.setCacheDataString("push_extras", "");
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
