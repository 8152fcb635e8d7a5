/*
 * Tests the shared web view screen and the revenue screen end to end under Robolectric, with the
 * stub server answering the API, version and log requests. The helpers open a screen on a URL,
 * report a finished page load, send touches through the window, and write a version file for the
 * check to read. The tests cover the permissions requested on open, the update rules, the
 * JavaScript bridge, the edge-swipe menu, the device refusal flow, file download and the push
 * badge. Each test starts from TestHost.reset, with empty refusal and unread lists.
 */
package com.calsatra.bis.view;

import static com.calsatra.bis.TestHost.await;
import static com.calsatra.bis.TestHost.bridge;
import static com.calsatra.bis.TestHost.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.Push;
import com.ralvatix.layout.BannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * A main page address carrying push key k, for tests that only need some page to load.
     */
    static final String MAIN = "https://qa-reports.example:10019/?pPushKey=k";

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    static CommonWebview open(String url) {
        // Robolectric's setup runs create, start and resume. Any request made in those callbacks
        // has therefore already been sent or queued when this returns.
        return TestHost.start(CommonWebview.class, new Intent(TestHost.app(), CommonWebview.class).putExtra("url", url));
    }

    static void idle(long millis) {
        // idleFor moves the main looper's clock forward, so delayed posts run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog awaitDialog() throws InterruptedException {
        // await gives up after about five seconds, which fails the test if no dialog has appeared
        // by then.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(10);
    }

    static String message(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    /**
     * The page says it finished loading. Robolectric's WebView keeps a zero size, so the width that
     * the page's layout listener records on a device, the window's, is set here.
     */
    static WebView page(android.app.Activity activity, String url) throws Exception {
        WebView web = activity.findViewById(R.id.webview_common);
        // Calling onPageFinished directly runs the screen's per-page logic, which sets
        // AppManager.availableMenu and availableFileDownload from the URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // viewWidth is private, so it is set by reflection. The parent is laid out to the window,
        // which makes its width the window's width.
        java.lang.reflect.Field width = activity.getClass().getDeclaredField("viewWidth");
        width.setAccessible(true);
        width.set(activity, ((View) web.getParent()).getWidth());
        return web;
    }

    /** Taps the middle of a view, through the window as a finger does. */
    static void tap(android.app.Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        int[] at = new int[2];
        // Window coordinates are used because the touch enters at the decor view, which routes it
        // to whichever view lies under that point.
        view.getLocationInWindow(at);
        touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    static void touch(android.app.Activity activity, float x, float y) {
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, make a tap rather than a swipe.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    /** The open menu lies inside the window, flush with its right edge. */
    static void assertMenuOpen(View menu) {
        idle(1100);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's right edge must equal its parent's width, within half a pixel.
        assertEquals(((View) menu.getParent()).getWidth(), menu.getX() + menu.getWidth(), 0.5);
    }

    static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        // y stays at 400 throughout, so the whole movement is horizontal, from fromX through the
        // midpoint to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    /** Writes a version file for this test and points the version check at it. */
    static String versions(String entries) throws Exception {
        Files.createDirectories(TestHost.data.resolve("config"));
        // The given entries are wrapped in an AppVersionInfo array. Each test writes its own file
        // and points bis.version.url at it.
        Files.writeString(TestHost.data.resolve("config/test.json"), "{\"AppVersionInfo\":[" + entries + "]}");
        System.setProperty("bis.version.url", TestHost.url + "/config/test.json");
        return TestHost.url + "/config/test.json";
    }

    static void installLauncherApp(String pkg) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(TestHost.app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void mainPageAsksForStorageAndCameraPermissions() {
        CommonWebview page = open(MAIN);
        assertEquals(MAIN, shadowOf((WebView) page.findViewById(R.id.webview_common)).getLastLoadedUrl());
        // Opening the page requests exactly these three permissions together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void forcedUpdateOpensTheStoreAppOrItsInstallPage() throws Exception {
        versions("{\"app\":\"gbis\",\"platform\":\"android\",\"version\":\"1.0.1\",\"force\":true,\"link\":\"com.calsatra.gapps\",\"link2\":\"https://apps.example/gapps\",\"message\":\"Update now\"}");
        open(MAIN);
        AlertDialog dialog = awaitDialog();
        // The dialog message starts with a line break, followed by the server's message.
        assertEquals("\nUpdate now", message(dialog));
        // A forced update leaves only the positive button showing.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Draining started intents here means later lists hold only what the clicks caused.
        started();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Without the store app installed, the click opens a second dialog. Accepting that dialog
        // opens link2 through a view intent.
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, missing);
        click(missing, AlertDialog.BUTTON_POSITIVE);
        List<Intent> intents = started();
        assertEquals(Intent.ACTION_VIEW, intents.get(0).getAction());
        assertEquals("https://apps.example/gapps", intents.get(0).getDataString());

        // Once a launcher activity exists for the link package, the same button starts that app
        // directly.
        installLauncherApp("com.calsatra.gapps");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.calsatra.gapps", started().get(0).getComponent().getPackageName());
    }

    @Test
    public void versionRulesPickTheNewerAndroidEntryOfThisApp() throws Exception {
        CommonWebview page = open("https://qa-reports.example:10019/main.aspx");
        // The cases compare against this app's version. A newer optional entry shows two buttons.
        // A newer forced entry with no platform field still applies and shows one. Entries that
        // are older (including 0.9.10), equal, versionless, for ios, or for another app show
        // nothing.
        String[][] cases = {
                // entry, what is shown: "" none, "2" two buttons
                {"{\"app\":\"gbis\",\"platform\":\"android\",\"version\":\"1.1.0\",\"message\":\"optional\"}", "2"},
                {"{\"app\":\"gbis\",\"version\":\"1.1.0\",\"force\":true,\"message\":\"no platform\"}", "1"},
                {"{\"app\":\"gbis\",\"platform\":\"android\",\"version\":\"0.9.9\",\"force\":true}", ""},
                {"{\"app\":\"gbis\",\"platform\":\"android\",\"version\":\"1.0.0\",\"force\":true}", ""},
                {"{\"app\":\"gbis\",\"platform\":\"android\",\"version\":\"0.9.10\",\"force\":true}", ""},
                {"{\"app\":\"gbis\",\"platform\":\"android\",\"force\":true}", ""},
                {"{\"app\":\"gbis\",\"platform\":\"ios\",\"version\":\"2.0.0\",\"force\":true}", ""},
                {"{\"app\":\"other\",\"platform\":\"android\",\"version\":\"2.0.0\",\"force\":true}", ""},
        };
        for (String[] c : cases) {
            GPLog.clearLogs();
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            AppManager.checkVersionInfo(versions(c[0]), "gbis", page);
            // The log is cleared for each case, so the didFinished line marks that this case's
            // request has returned and been handled.
            assertTrue(await(() -> GPLog.toLogString().contains("didFinished")));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (c[1].isEmpty()) {
                // No new dialog means the latest dialog is still the same object as before.
                assertSame(c[0], before, dialog);
            } else {
                assertNotSame(c[0], before, dialog);
                assertEquals(c[0], c[1].equals("2") ? View.VISIBLE : View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            }
        }
    }

    @Test
    public void bridgeOpensRevenueLinksBannersAndShares() throws Exception {
        CommonWebview page = open(MAIN);
        Push.pushToken = "tok";
        started();
        // Each bridge method is called the way the page's JavaScript would call it: by reflection
        // on the object registered as Android.
        bridge(page, R.id.webview_common, "revenue");
        bridge(page, R.id.webview_common, "postlink", "https://link.example/a");
        bridge(page, R.id.webview_common, "postlink", "intent://open#https://link.example/a");
        bridge(page, R.id.webview_common, "push");
        bridge(page, R.id.webview_common, "share", "https://banner.example/b");
        bridge(page, R.id.webview_common, "shareurl", "\"https://share.example/c\"");
        idle(600);
        List<Intent> intents = started();
        assertEquals("https://qa-bis.example:10019/statistics/statistics.aspx", TestHost.started(intents, RevenueWebview.class).getStringExtra("url"));
        // The plain postlink address is opened as a view intent on that same address.
        assertEquals("https://link.example/a", intents.get(1).getDataString());
        // push opens the push history for the current push key as a banner.
        assertEquals("https://qa-bis.example:10019/push/history.aspx?pPushKey=tok", intents.get(2).getStringExtra("bannerURL"));
        assertEquals("https://banner.example/b", intents.get(3).getStringExtra("bannerURL"));
        // The quotes around the shareurl argument are removed. The address then travels as the
        // text of the send intent wrapped in a chooser.
        Intent share = intents.get(4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example/c", share.getStringExtra(Intent.EXTRA_TEXT));

        bridge(page, R.id.webview_common, "close");
        // close finishes the main page itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void leftSwipeFromTheRightEdgeOpensTheMenuAndItsButtonsWork() throws Exception {
        CommonWebview activity = open(MAIN);
        WebView web = page(activity, "https://qa-reports.example:10019/report/list.aspx");
        View menu = activity.findViewById(R.id.layout_main_menu);
        View back = activity.findViewById(R.id.button_menu_back);
        // A swipe that starts at 310 and moves left counts as starting from the right edge of the
        // test window, on a page that allows the menu.
        swipe(web, 310, 100);
        assertMenuOpen(menu);
        assertEquals(View.VISIBLE, back.getVisibility());

        tap(activity, R.id.textview_main_menu_close);
        idle(1100);
        // When closed, the back overlay is hidden and the menu sits at or beyond its parent's
        // right edge.
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertTrue(menu.getX() >= ((View) menu.getParent()).getWidth());

        swipe(web, 310, 100);
        assertMenuOpen(menu);
        // A touch left of the menu, outside it, closes it too.
        touch(activity, menu.getX() / 2, 400);
        idle(1100);
        assertEquals(View.INVISIBLE, back.getVisibility());

        swipe(web, 310, 100);
        assertMenuOpen(menu);
        tap(activity, R.id.textview_main_menu_share);
        // Share asks the page for its address by evaluating this JavaScript function.
        assertEquals("sendShareUrlToNative()", shadowOf(web).getLastEvaluatedJavascript());
        idle(1100);

        swipe(web, 310, 100);
        assertMenuOpen(menu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_main_menu_download).getVisibility());
        tap(activity, R.id.textview_main_menu_download);
        assertEquals("sendExcelUrlToNative()", shadowOf(web).getLastEvaluatedJavascript());
        idle(1100);

        swipe(web, 310, 100);
        assertMenuOpen(menu);
        // Intents started so far are drained, so the screenshot share is the first intent that
        // remains.
        started();
        tap(activity, R.id.textview_main_menu_screenshot);
        idle(1100);
        assertSharedScreenshot(started());
    }

    static void assertSharedScreenshot(List<Intent> started) {
        Intent send = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The stream is a file URI. Cutting off the scheme gives the path of the saved png, which
        // must hold data.
        assertTrue(new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length())).length() > 0);
    }

    @Test
    public void revenueMenuOpensAtTheRightEdgeAndSharesAScreenshot() throws Exception {
        RevenueWebview revenue = TestHost.start(RevenueWebview.class, new Intent(TestHost.app(), RevenueWebview.class).putExtra("url", "https://qa-bis.example:10019/statistics/statistics.aspx"));
        WebView web = page(revenue, "https://qa-bis.example:10019/statistics/statistics.aspx");
        swipe(web, 310, 100);
        assertMenuOpen(revenue.findViewById(R.id.layout_main_menu));
        started();
        tap(revenue, R.id.textview_main_menu_screenshot);
        idle(1100);
        assertSharedScreenshot(started());
    }

    @Test
    public void menuOpensOnlyFromTheRightEdgeOfPagesThatAllowIt() throws Exception {
        CommonWebview activity = open(MAIN);
        View menu = activity.findViewById(R.id.layout_main_menu);
        String[][] pages = {
                // url, availableMenu, availableFileDownload
                {"https://qa-reports.example:10019/main.aspx", "false", "true"},
                {"https://qa-reports.example:10019/setting/setting_01.aspx", "false", "true"},
                {"https://qa-reports.example:10019/user/kbo3.aspx", "true", "false"},
                {"https://qa-reports.example:10019/game/kbo3.aspx", "true", "false"},
                {"https://qa-reports.example:10019/kbo/user/detail/Retention.aspx", "true", "false"},
                {"https://qa-reports.example:10019/report/list.aspx", "true", "true"},
        };
        for (String[] p : pages) {
            WebView web = page(activity, p[0]);
            // Each finished page sets both flags from its address. Main and setting pages allow
            // only download; user, game and detail pages allow only the menu; report pages allow
            // both.
            assertEquals(p[0], Boolean.parseBoolean(p[1]), AppManager.availableMenu);
            assertEquals(p[0], Boolean.parseBoolean(p[2]), AppManager.availableFileDownload);
        }
        WebView web = page(activity, "https://qa-reports.example:10019/main.aspx");
        swipe(web, 310, 100);
        // On a page without the menu, the same swipe leaves it hidden.
        assertEquals(View.INVISIBLE, menu.getVisibility());

        web = page(activity, "https://qa-reports.example:10019/user/kbo3.aspx");
        // Neither swipe opens the menu: the first starts at 270, too far from the edge, and the
        // second only moves from 315 to 310, too short.
        swipe(web, 270, 30);
        swipe(web, 315, 310);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        swipe(web, 310, 100);
        assertMenuOpen(menu);
        // On a page without download, the menu's download icon and label both stay invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageview_main_menu_download).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_main_menu_download).getVisibility());
    }

    @Test
    public void refusedDeviceGetsTheMessageThenGoesHomeAndEnds() throws Exception {
        // Each refused.tsv line holds the build, the device id and the message, separated by tabs.
        // This line matches the device id the app sends.
        Files.writeString(TestHost.data.resolve("refused.tsv"), "bis\t" + Util.ADVERTISING_ID + "\tThis device is not allowed.\n");
        open(MAIN);
        AlertDialog dialog = awaitDialog();
        assertEquals("This device is not allowed.", message(dialog));
        started();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Accepting the refusal starts the home screen and then kills the app's own process.
        assertTrue(started().get(0).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void allowedDeviceOrAnotherDevicesRefusalShowsNothing() throws Exception {
        Files.writeString(TestHost.data.resolve("refused.tsv"), "bis\tsome-other-device\tNot allowed.\n");
        open(MAIN);
        // A code of 0 from the permission check means the device is allowed, and no dialog
        // follows.
        assertTrue(await(() -> GPLog.toLogString().contains("[checkAppPermission] result : {\"code\":0}")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancellingTheRefusalAlsoGoesHome() throws Exception {
        Files.writeString(TestHost.data.resolve("refused.tsv"), "bis\t" + Util.ADVERTISING_ID + "\tRefused.\n");
        open(MAIN);
        AlertDialog dialog = awaitDialog();
        started();
        // Cancelling the dialog takes the same path home as pressing its button.
        dialog.cancel();
        idle(10);
        assertTrue(started().get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void revenueScreenGoesBackToTheMainPage() throws Exception {
        String url = "https://qa-bis.example:10019/statistics/statistics.aspx";
        Push.pushToken = "tok";
        RevenueWebview revenue = TestHost.start(RevenueWebview.class, new Intent(TestHost.app(), RevenueWebview.class).putExtra("url", url));
        assertEquals(url, shadowOf((WebView) revenue.findViewById(R.id.webview_common)).getLastLoadedUrl());
        revenue.onBackPressed();
        assertTrue(revenue.isFinishing());
        // Going back rebuilds the main page address. first=1 because no launch has been counted in
        // this test, so the count reads below 2.
        String main = String.format("https://qa-reports.example:10019/?pPushKey=tok&ver=1.0.0(1)-QA&uuid=%s&first=1", Util.ADVERTISING_ID);
        assertEquals(main, TestHost.started(started(), CommonWebview.class).getStringExtra("url"));

        revenue = TestHost.start(RevenueWebview.class, new Intent(TestHost.app(), RevenueWebview.class).putExtra("url", url));
        // close on the revenue screen also reopens the main page, not just finishing.
        bridge(revenue, R.id.webview_common, "close");
        assertTrue(revenue.isFinishing());
        assertEquals(main, TestHost.started(started(), CommonWebview.class).getStringExtra("url"));
    }

    @Test
    public void fileBridgeSavesTheFileUnderGbis() throws Exception {
        Files.createDirectories(TestHost.data.resolve("files"));
        Files.writeString(TestHost.data.resolve("files/report.csv"), "day,count\n1,2\n");
        CommonWebview page = open(MAIN);
        bridge(page, R.id.webview_common, "file", TestHost.url + "/files/report.csv");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        // The toast names the saved file, which lands in a GBIS folder under external storage.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("report.csv으로 저장이 되었습니다"));
        File saved = new File(Environment.getExternalStorageDirectory(), "GBIS/report.csv");
        assertEquals("day,count\n1,2\n", Files.readString(saved.toPath()));
    }

    @Test
    public void failedDownloadReportsFailure() throws Exception {
        CommonWebview page = open(MAIN);
        bridge(page, R.id.webview_common, "file", TestHost.url + "/files/missing.csv");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        // A missing file gives the failure toast, which still names the requested file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.csv으로 저장을 실패하였습니다"));
    }

    @Test
    public void loginedShowsTheUnreadCountOnTheBadgeAndOpensThePushHistory() throws Exception {
        Push.pushToken = "tok";
        // Two of the three unread lines belong to push key tok, so the expected badge count is 2.
        Files.writeString(TestHost.data.resolve("unread.tsv"), "tok\tfirst\nother\tx\ntok\tsecond\n");
        CommonWebview page = open(MAIN);
        started();
        bridge(page, R.id.webview_common, "logined");
        assertTrue(await(() -> GPLog.toLogString().contains("[requestPushBadgeCount] result")));
        Intent banner = TestHost.started(started(), BannerActivity.class);
        assertEquals("https://qa-bis.example:10019/push/history.aspx?pPushKey=tok", banner.getStringExtra("bannerURL"));
        NotificationManager nm = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The badge count is read as the number on notification id 0.
        assertEquals(2, shadowOf(nm).getNotification(0).number);
        assertTrue(await(() -> {
            try {
                // The stub log server appends each line it receives to received.log, so the login
                // event shows up there.
                return TestHost.received().stream().anyMatch(l -> l.contains("\"log_type\":\"login\""));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void readpushWithNothingUnreadClearsTheBadgeAndClosesThePage() throws Exception {
        Push.pushToken = "tok";
        // A badge of 3 is set first, so the test can see readpush clear it.
        AppManager.updateBadgeCount(3);
        CommonWebview page = open(MAIN);
        started();
        bridge(page, R.id.webview_common, "readpush");
        assertTrue(page.isFinishing());
        // With nothing unread for tok the count returns as 0, which removes the badge
        // notification.
        assertTrue(await(() -> GPLog.toLogString().contains("[updateBadgeCount] remove count.")));
        NotificationManager nm = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        // Unlike logined, readpush opens no push history banner.
        assertNull(TestHost.started(started(), BannerActivity.class));
    }
}
