/*
 * Receives Firebase data messages, turns their key/value data into a notification request, and
 * caches the payload for the tap handler. onMessageReceived resets the cached open flag and passes
 * the message to parseNotification. parseNotification reads the silent and badge values and
 * updates the app badge whenever the data is non-empty. Only when the badge is above zero and the
 * message is not silent does it build a Bundle for Push.sendNotification. The same fields are
 * merged into the message JSON and stored under push_extras, which FCMReceiver and
 * Push.receiveNotification read later.
 */
package com.calsatra.common;

import android.os.Bundle;

import com.calsatra.bis.R;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMListener extends FirebaseMessagingService {
    private static final int NOTIFICATION_ID = 1;

    public FCMListener() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        GPLog.pushLog("[onMessageReceived] Received Message : "+ message.getData());
        Util.setContext(this);

        // A new message starts as not opened; FCMReceiver sets this flag to 1 only when the
        // notification is tapped.
        Util.setCacheDataString("push_open", "");

        receiveNotification(message);
    }


    private void receiveNotification(RemoteMessage remoteMessage) {
        parseNotification(remoteMessage);
    }

    private void parseNotification(RemoteMessage remoteMessage) {
        if(remoteMessage != null) {
            remoteMessage.getFrom();

            Boolean isSilent = false;
            int pushCount = 0;

            // The data map becomes a JSONObject so the typed getters can read its string values;
            // org.json coerces them, e.g. badge "3" gives 3 and silent "true" gives true.
            JSONObject json = new JSONObject(remoteMessage.getData());
            if (json != null) {
                try {
                    // A missing or unparsable silent key throws, is caught, and leaves isSilent
                    // false, so messages default to visible.
                    isSilent = json.getBoolean("silent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json != null) {
                try {
                    // Likewise, a missing or non-numeric badge leaves pushCount at 0, which later
                    // keeps the notification from being posted.
                    pushCount = json.getInt("badge");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            GPLog.pushLog("[parseNotification] isSilent : "+isSilent);
            GPLog.pushLog("[parseNotification] pushCount : "+pushCount);
            Map<String, String> data = remoteMessage.getData();

            // An empty data map skips both the badge update and the notification.
            if (data.size() > 0) {
                // Put the message data into a notification and post it.

                String title = "";
                String msg = "";
                String ticker = "";
                String bigmsg = "";
                String bigimage = "";
                String linktype = "";
                String linkurl = "";
                String deeplinkurl = "";
                String sound = "";
                String pushid = "";

                // Each field keeps "" unless its key is present and non-empty; the incoming body
                // key is held as msg.
                if(data.get("title") != null && !data.get("title").isEmpty()) {
                    title = data.get("title");
                }
                if(data.get("body") != null && !data.get("body").isEmpty()) {
                    msg = data.get("body");
                }
                if(data.get("ticker") != null && !data.get("ticker").isEmpty()) {
                    ticker = data.get("ticker");
                }
                if(data.get("bigmsg") != null && !data.get("bigmsg").isEmpty()) {
                    bigmsg = data.get("bigmsg");
                }
                if(data.get("bigimage") != null && !data.get("bigimage").isEmpty()) {
                    bigimage = data.get("bigimage");
                }
                if(data.get("linktype") != null && !data.get("linktype").isEmpty()) {
                    linktype = data.get("linktype");
                }
                if(data.get("linkurl") != null && !data.get("linkurl").isEmpty()) {
                    linkurl = data.get("linkurl");
                }
                if(data.get("deeplinkurl") != null && !data.get("deeplinkurl").isEmpty()) {
                    deeplinkurl = data.get("deeplinkurl");
                }
                if(data.get("sound") != null && !data.get("sound").isEmpty()) {
                    sound = data.get("sound");
                }
                if(data.get("pushid") != null && !data.get("pushid").isEmpty()) {
                    pushid = data.get("pushid");
                }

                // update badge count
                AppManager.updateBadgeCount(pushCount);

                // input push to notification center
                if(pushCount > 0 && !isSilent) {
                    // Only non-empty fields go into the Bundle, so the containsKey checks in
                    // Push.sendNotification see just what the message carried; badge and silent
                    // are always added.
                    Bundle extras = new Bundle();
                    if (title.length() > 0)     extras.putString("title", title);
                    if (msg.length() > 0)    extras.putString("msg", msg);
                    if (ticker.length() > 0) extras.putString("ticker", ticker);
                    if (bigmsg.length() > 0) extras.putString("bigmsg", bigmsg);
                    if (bigimage.length() > 0) extras.putString("bigimage", bigimage);
                    if (linktype.length() > 0) extras.putString("linktype", linktype);
                    if (linkurl.length() > 0) extras.putString("linkurl", linkurl);
                    if (deeplinkurl.length() > 0) extras.putString("deeplinkurl", deeplinkurl);
                    if (sound.length() > 0) extras.putString("sound", sound);
                    if (pushid.length() > 0) extras.putString("pushid", pushid);
                    extras.putInt("badge", pushCount);
                    extras.putBoolean("silent", isSilent);

                    GPLog.pushLog("[parseNotification] extras : " + extras);

                    Set<String> keys = extras.keySet();
                    // Copies the Bundle back into the message JSON, so the cached payload holds
                    // both raw keys such as body and renamed ones such as msg; a key whose put
                    // fails is skipped.
                    for (String key : keys) {
                        try {
                            json.put(key, extras.get(key));
                        } catch (JSONException ex) {
                        }
                    }

                    if (Util.getContext() == null) {
                        Util.setContext(FCMListener.this);
                    }

                    // Cached before the notification is posted, so the payload is in place by the
                    // time a tap reaches FCMReceiver.
                    Util.setCacheDataString("push_extras", json.toString());

                    // The launcher icon is passed as the notification's small icon.
                    Push.sendNotification(FCMListener.this, extras, R.mipmap.ic_launcher);
                }
            }

        }
    }

}
