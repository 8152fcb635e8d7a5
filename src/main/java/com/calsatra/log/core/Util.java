package com.calsatra.log.core;

import android.content.Context;

/**
 * The log SDK's helpers: the app's cache, context and version helpers, with a device id that
 * needs no callback and timestamps in milliseconds.
 */
public class Util extends com.calsatra.bis.tool.Util {
    public static String getDeviceUUID(Context context) {
        return getDeviceUUID(context, null);
    }

    /*
     * get current timestamp (milliseconds)
     */
    public static Long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
