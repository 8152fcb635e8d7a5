/*
 * Checks the app's Util helpers against Robolectric's shadows and the stub server. The areas
 * covered are cache defaults, dates and timestamps, network type, files on /sdcard, dialogs,
 * toasts, finding and running apps, ringer-aware sound and the device id callback. Each test
 * starts from TestHost.reset, which restores the static state and returns a plain root activity
 * that serves as the context.
 */
package com.calsatra.bis.tool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // reset waits until a device id is cached, so every test starts with ADVERTISING_ID set.
        activity = TestHost.reset();
    }

    @Test
    public void cacheKeepsEachTypeUntilCleared() {
        Util.setCacheDataInt("i", 7);
        Util.setCacheDataLong("l", 1L << 40);
        Util.setCacheDataBool("b", true);
        Util.setCacheDataString("s", "text");
        assertEquals(7, Util.getCacheDataInt("i"));
        assertEquals(1L << 40, Util.getCacheDataLong("l"));
        assertTrue(Util.getCacheDataBool("b"));
        assertEquals("text", Util.getCacheDataString("s"));
        Util.clearAllCache();
        // After clearAllCache, a missing int reads as -1 and a missing string as an empty string.
        // Callers test for these defaults.
        assertEquals(-1, Util.getCacheDataInt("i"));
        assertEquals("", Util.getCacheDataString("s"));
        // With no context the cache cannot be opened, yet the long getter still returns its -1
        // default instead of throwing.
        Util.mContext = null;
        assertEquals(-1L, Util.getCacheDataLong("l"));
    }

    @Test
    public void datesVersionAndAddresses() {
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), Util.getCurrentDate());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), Util.getLocalDate());
        assertTrue(Util.getCurrentDateAndTimeGMT().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The app's Util counts seconds, checked within 2. The log SDK's subclass hides it with
        // milliseconds, checked within 2000. Both tolerances come to about two seconds.
        assertEquals(System.currentTimeMillis() / 1000, Util.getCurrentTimestamp(), 2);
        assertEquals(System.currentTimeMillis(), com.calsatra.log.core.Util.getCurrentTimestamp(), 2000);
        assertEquals("1.0.0(1)-QA", Util.getVersionName(activity));
        assertTrue(Util.getLocalIpAddress().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void externalIpAddressIsLoggedOrItsFailure() throws Exception {
        Util.getExternalIpAddress();
        // Success is reached when the logged response carries the local address that the stub is
        // reached from.
        assertTrue(TestHost.await(() -> GPLog.toLogString().contains("[getExternalIpAddress] response data : 127.0.0.1")));
        // Nothing listens on port 1 of the local host, so the second request fails and must be
        // logged as onFailed.
        System.setProperty("bis.checkip.url", "http://127.0.0.1:1/checkip");
        Util.getExternalIpAddress();
        assertTrue(TestHost.await(() -> GPLog.toLogString().contains("[getExternalIpAddress] onFailed")));
    }

    @Test
    public void networkStatusTellsWifiMobileAndNone() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Util.NETWORK_WIFI, Util.checkNetworkStatus(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Util.NETWORK_MOBILE, Util.checkNetworkStatus(activity));
        // With no active network, the helper reports not connected rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Util.NETWORK_NOT_CONNECTED, Util.checkNetworkStatus(activity));
    }

    @Test
    public void screenshotsAndLogAndUuidFiles() {
        String shot = Util.saveScreenshot(activity);
        // The screenshot must have a numbered png name under a Screenshots folder, and the file
        // must hold data.
        assertTrue(shot.matches(".*/Screenshots/screenshot\\d+\\.png") && new File(shot).length() > 0);
        assertTrue(new File(Util.saveScreenshotEx(activity)).length() > 0);
        assertTrue(Util.saveUUID("uuid-1"));
        assertEquals("uuid-1", Util.getUUID());
        assertTrue(new File("/sdcard/uuid.txt").delete());
        // Once the uuid file has been deleted, getUUID returns the literal text error.
        assertEquals("error", Util.getUUID());
        assertTrue(Util.saveLogFile("log text"));
        assertTrue(new File("/sdcard/log.txt").delete());
    }

    @Test
    public void alertsHandTheButtonToTheHandler() {
        Util.mContext = activity;
        Util.showAlert("plain");
        assertEquals("plain", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

        AtomicInteger code = new AtomicInteger();
        // The handler receives the resource id of the button that was tapped. Tapping the negative
        // button, labelled Later, therefore yields string_no_appstore.
        Util.showAlert("choose", R.string.string_go_appstore, R.string.string_no_appstore, activity, code::set);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog click handlers run through the main looper, so the looper is idled before the
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.string.string_no_appstore, code.get());

        // The single-button form reports string_ok for its positive button.
        Util.showAlert("ok?", activity, code::set);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.string.string_ok, code.get());
    }

    @Test
    public void toastsSkipEmptyMessages() {
        Util.showToast(activity, "saved");
        Util.showToast(activity, "");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Util.showToast(activity, R.string.TEXT_COMPELETED_SAVE_SCREENSHOT);
        assertEquals("The screenshot was saved.", ShadowToast.getTextOfLatestToast());
        // The empty message shows no toast, so only two toasts appear in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void installedAppIsFoundByPrefixAndRun() {
        assertFalse(Util.isInstalledApp(activity, "com.calsatra.gapps"));
        ComponentName component = new ComponentName("com.calsatra.gapps", "com.calsatra.gapps.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        // A prefix of the installed package name is enough for isInstalledApp to find it.
        assertTrue(Util.isInstalledApp(activity, "com.calsatra.gap"));
        Util.runPackage(activity, "com.calsatra.gapps");
        Intent run = TestHost.nextStarted();
        assertEquals(component, run.getComponent());
        // runPackage must start the package's launcher activity with FLAG_ACTIVITY_NEW_TASK set on
        // the intent.
        assertTrue((run.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void soundPlaysOnlyInNormalRingerMode() {
        List<Object> played = new ArrayList<>();
        // The provider records each data source a MediaPlayer is given. List.add returns true, so
        // media info is still returned.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(100, 0) : null);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Util.playSound(activity, R.raw.ci);
        // In silent mode no source is recorded, so no player was set up.
        assertTrue(played.isEmpty());
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Util.playSound(activity, R.raw.ci);
        assertEquals(1, played.size());
    }

    @Test
    public void deviceIdComesOnceToTheHandler() throws Exception {
        // Clearing the cached id forces a fresh lookup instead of reusing the value that reset
        // waited for.
        Util.ADVERTISING_ID = "";
        AtomicInteger calls = new AtomicInteger();
        Util.getDeviceUUID(activity, success -> calls.incrementAndGet());
        assertTrue(TestHost.await(() -> calls.get() > 0));
        // Settling after the first call shows that the handler is never called a second time.
        TestHost.settle(200);
        assertEquals(1, calls.get());
        String id = Util.ADVERTISING_ID;
        // The id has 36 characters, the length of a UUID in its dashed text form.
        assertEquals(36, id.length());
        // Once cached, the id is returned directly even with no handler. A null context yields an
        // empty string.
        assertEquals(id, Util.getDeviceUUID(activity, null));
        assertEquals("", Util.getDeviceUUID(null, null));

        Util.ADVERTISING_ID = "";
        List<Boolean> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A context whose preferences throw makes the lookup fail. The handler must then receive
        // false, and only once.
        Util.getDeviceUUID(new android.content.ContextWrapper(activity) {
            @Override
            public android.content.SharedPreferences getSharedPreferences(String name, int mode) {
                throw new IllegalStateException("Play services are missing");
            }
        }, results::add);
        assertTrue(TestHost.await(() -> !results.isEmpty()));
        TestHost.settle(200);
        assertEquals(List.of(false), results);
    }
}
