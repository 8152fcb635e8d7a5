/*
 * Opens a web page in the banner screen without server JSON. ShowWebview builds a GPBanner by
 * hand, picks a web layout from the context's current orientation and a full-screen flag, and
 * starts BannerActivity with the banner's fields as intent extras. Before starting it, the method
 * compares a cached date stored under a fixed key with today's date and skips the screen when they
 * match.
 */
package com.ralvatix.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.ralvatix.layout.BannerActivity;

import java.util.ArrayList;
import java.util.List;

public class GPPromotion {
    public static String TAG = "GPPromotion";
    public static List<GPBanner> bannerList = new ArrayList<GPBanner> ();

    public static void ShowWebview(String url, boolean isFull, Context context) {
        // A null context or an empty URL makes the method return without showing anything, and
        // only the URL case writes a log line.
        if (context == null) return;
        if (url == null || url.length() <= 0) {
            GPLog.pushLog("[showWebView] url is not valid.");
            return;
        }

        GPBanner banner = new GPBanner();
        int orientation = context.getResources().getConfiguration().orientation;
        GPLog.pushLog("[showWebView] orientation : " + orientation);
        // Example: portrait with isFull true gives EBannerTypeWebVerticalCenterFull (11), and
        // landscape with isFull false gives EBannerTypeWebHorizontalCenter (10).
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFull) banner.bannerType = GPBanner.EBannerType.EBannerTypeWebVerticalCenterFull;
            else banner.bannerType = GPBanner.EBannerType.EBannerTypeWebVerticalCenter;
        }
        else {
            if (isFull) banner.bannerType = GPBanner.EBannerType.EBannerTypeWebHorizontalCenterFull;
            else banner.bannerType = GPBanner.EBannerType.EBannerTypeWebHorizontalCenter;
        }
        banner.bannerID = "webview";
        banner.bannerURL = url;
        // Marks the banner as a web view, so isEqualBannerType treats it as matching any
        // orientation.
        banner.isWebviewType = true;
        banner.showToday = false;

        // Every call shares the key banner_webview, so one stored date suppresses every URL for
        // that day; this method only reads the key and never writes it.
        String timeKey = String.format("banner_%s", banner.bannerID);
        String today = Util.getCurrentDate();
        String showDate = Util.getCacheDataString(timeKey);
        if (showDate.equals(today) == true) {
            GPLog.pushLog(String.format("[%s] banner is not showing for today.", timeKey));
            return;
        }

        GPLog.pushLog("[showWebView] banner : " + banner);

        // linkType and linkURL are never set here, so they go into the intent as null, and
        // showTime goes in as 0.
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("bannerID", banner.bannerID);
        intent.putExtra("bannerName", banner.bannerName);
        intent.putExtra("bannerType", banner.bannerType);
        intent.putExtra("bannerURL", banner.bannerURL);
        intent.putExtra("showTime", banner.showTime);
        intent.putExtra("linkType", banner.linkType);
        intent.putExtra("linkURL", banner.linkURL);
        intent.putExtra("showToday", banner.showToday);
        intent.putExtra("isWebviewType", banner.isWebviewType);

        context.startActivity(intent);
    }
}
