/*
 * Reacts to Firebase token refreshes by calling Push.registerPushToken, which reads the new token
 * and stores it.
 */
package com.calsatra.common;

import com.calsatra.bis.tool.GPLog;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceID extends FirebaseInstanceIdService {
    public FCMInstanceID() {

    }

    @Override
    public void onTokenRefresh() {
        GPLog.pushLog("[FCMInstanceID] onTokenRefresh");

        Push.registerPushToken();
    }
}
