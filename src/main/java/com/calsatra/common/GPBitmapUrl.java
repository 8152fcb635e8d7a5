package com.calsatra.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calsatra.bis.tool.GPLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from a url; blocks, so callers run it off the main thread.
 */
public class GPBitmapUrl {

    /**
     * The decoded image, or null when the url can't be read or holds no image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            GPLog.pushLog("[getBitmapFromURL] exception : " + e);
            return null;
        }
    }
}
