/*
 * Static entry points that forward to GPLog and SDKManager. Call javaSetLogServiceMode first,
 * because the event calls need the context it stores in order to build their URL.
 */
package com.calsatra.log;

import android.app.Activity;

import com.calsatra.log.core.GPLog;
import com.calsatra.log.manager.SDKManager;

@SuppressWarnings("unused")
public class JavaPlugin {
    public static void javaPushLog(String log) {
        GPLog.pushLog(log);
    }
    public static void javaLogForLogin(String buildID) { SDKManager.logForLogin(buildID); }
    public static void javaLogForActive(String buildID) { SDKManager.logForActive(buildID); }
    public static void javaLogForPlaytime(String buildID) { SDKManager.logForPlaytime(buildID); }
    public static void javaSetLogServiceMode(Activity activity, int serviceMode) {
        // Logged under the old mode, so this line is kept even when the new mode is 1.
        GPLog.pushLog("[javaSetLogServiceMode] serviceMode : " + serviceMode);
        SDKManager.setContext(activity);
        SDKManager.setServiceMode(serviceMode);
    }
}
