/*
 * Robolectric tests of push handling from FCMListener through the posted notification to its tap
 * and dismiss receivers. deliver() builds a RemoteMessage from key/value pairs and hands it to a
 * fresh FCMListener. The tests then read the notification posted under Push.NOTIFICATION_ID and
 * the cached push_extras payload, and they follow the PendingIntents the notification carries. A
 * tap either loads the deep link into an open CommonWebview or stores it in Push.deepLinkUrl for
 * the next main page.
 */
package com.calsatra.common;

import static com.calsatra.bis.TestHost.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.CommonWebview;
import com.calsatra.bis.view.MainView;
import com.calsatra.bis.view.SplashView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Notification manager read through its Robolectric shadow to fetch what each push posted.
     */
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        nm = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * keyValues must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
     * on the last keyValues[i + 1].
     */
    static void deliver(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(FCMListener.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
    }

    @Test
    public void pushPostsANotificationWithBadgeAndKeepsItsPayload() throws Exception {
        deliver("title", "Report", "body", "Sales are up", "bigmsg", "Sales are up 10 %", "badge", "3", "sound", "ci", "deeplinkurl", "report/1");
        Notification n = shadowOf(nm).getNotification(Push.NOTIFICATION_ID);
        assertEquals("Report", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sales are up", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Sales are up 10 %", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(3, n.number);
        // The badge count 3 also appears on a notification posted under id 0.
        assertEquals(3, shadowOf(nm).getNotification(0).number);
        assertEquals("report/1", new org.json.JSONObject(Util.getCacheDataString("push_extras")).getString("deeplinkurl"));
    }

    @Test
    public void pushWithBigImagePostsABigPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.createDirectories(TestHost.data.resolve("files"));
        // The PNG is written under TestHost.data/files so that it can be fetched from TestHost.url
        // + "/files/big.png" below.
        Files.write(TestHost.data.resolve("files/big.png"), png.toByteArray());

        deliver("title", "Picture", "body", "See it", "badge", "1", "bigimage", TestHost.url + "/files/big.png");
        Notification n = shadowOf(nm).getNotification(Push.NOTIFICATION_ID);
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // A URL with no file behind it yields a null bitmap.
        assertNull(GPBitmapUrl.getBitmapFromURL(TestHost.url + "/files/none.png"));
    }

    @Test
    public void silentOrZeroBadgePushPostsNothing() {
        deliver("title", "Quiet", "body", "b", "badge", "2", "silent", "true");
        deliver("title", "None", "body", "b", "badge", "0");
        // Neither a silent push nor one with badge 0 posts a notification, and neither caches a
        // payload.
        assertNull(shadowOf(nm).getNotification(Push.NOTIFICATION_ID));
        assertEquals("", Util.getCacheDataString("push_extras"));
    }

    /** The intent that the posted notification hands to its receiver. */
    Intent posted(boolean tap) {
        Notification n = shadowOf(nm).getNotification(Push.NOTIFICATION_ID);
        // Tap uses the content intent and dismiss the delete intent; getSavedIntent unwraps the
        // Intent held by the PendingIntent.
        return shadowOf(tap ? n.contentIntent : n.deleteIntent).getSavedIntent();
    }

    @Test
    public void tapOpensTheAppAndLoadsTheDeepLinkInTheMainPage() throws Exception {
        Push.pushToken = "tok";
        CommonWebview page = TestHost.start(CommonWebview.class, new Intent().putExtra("url", "https://qa-reports.example:10019/"));
        deliver("title", "Report", "body", "b", "badge", "1", "deeplinkurl", "report/1?tab=2&first=0");
        // Draining the started intents here makes get(0) below see the first activity that the tap
        // starts.
        started();

        Intent tap = posted(true);
        assertEquals(FCMReceiver.class.getName(), tap.getComponent().getClassName());
        new FCMReceiver().onReceive(TestHost.app(), tap);
        assertEquals(SplashView.class.getName(), started().get(0).getComponent().getClassName());
        // %% is a literal percent in String.format; the deep link is URL-encoded, so
        // "report/1?tab=2&first=0" becomes report%2F1%3Ftab%3D2%26first%3D0.
        String url = String.format("https://qa.service.example:10019/?pPushKey=tok&ver=1.0.0(1)-QA&pDeepLink=report%%2F1%%3Ftab%%3D2%%26first%%3D0&uuid=%s&first=1", Util.ADVERTISING_ID);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_common)).getLastLoadedUrl());
        assertEquals("", Util.getCacheDataString("push_extras"));
        // Once the link is loaded into the open page, both the cached payload and the pending deep
        // link are cleared.
        assertEquals("", Push.deepLinkUrl);
    }

    @Test
    public void deepLinkTappedAfterTheMainPageClosedOpensInTheNextMainPage() throws Exception {
        Push.pushToken = "tok";
        org.robolectric.android.controller.ActivityController<CommonWebview> page = Robolectric.buildActivity(CommonWebview.class, new Intent().putExtra("url", "https://qa-reports.example:10019/")).setup();
        // The page is closed through its script bridge and then destroyed, so no main page is open
        // when the tap arrives.
        TestHost.bridge(page.get(), R.id.webview_common, "close");
        page.pause().stop().destroy();
        deliver("title", "Report", "body", "b", "badge", "1", "deeplinkurl", "report/1");
        new FCMReceiver().onReceive(TestHost.app(), posted(true));
        String link = String.format("https://qa.service.example:10019/?pPushKey=tok&ver=1.0.0(1)-QA&pDeepLink=report%%2F1&uuid=%s&first=1", Util.ADVERTISING_ID);
        // With no page to load it, the tap keeps the full main-page URL with the encoded link in
        // Push.deepLinkUrl.
        assertEquals(link, Push.deepLinkUrl);

        started();
        TestHost.start(MainView.class, new Intent());
        List<Intent> intents = new ArrayList<>();
        assertTrue(TestHost.await(() -> intents.addAll(started()) | TestHost.started(intents, CommonWebview.class) != null));
        // The next MainView start opens the main page at the stored deep-link URL rather than at
        // the plain one.
        assertEquals(link, TestHost.started(intents, CommonWebview.class).getStringExtra("url"));
    }

    @Test
    public void dismissClearsTheCachedPush() {
        deliver("title", "Report", "body", "b", "badge", "1");
        Util.setCacheDataString("push_open", "1");
        Intent dismiss = posted(false);
        // A null context mimics a process started only for the dismiss; it is restored before the
        // cache is read back.
        Util.mContext = null; // a process that the dismiss started
        new FCMDismissReceiver().onReceive(TestHost.app(), dismiss);
        Util.mContext = TestHost.app();
        assertEquals("", Util.getCacheDataString("push_extras"));
        assertEquals("", Util.getCacheDataString("push_open"));
    }
}
