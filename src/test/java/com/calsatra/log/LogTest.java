/*
 * Robolectric tests of the two log buffers, com.calsatra.bis.tool.GPLog for the app and
 * com.calsatra.log.core.GPLog for the log SDK, and of the SDK's sending through JavaPlugin. Lines
 * are stamped "[...] text\n", can be mirrored into a TextView, and are shown, reloaded, cleared
 * and mailed by LogViewerActivity. JavaPlugin.javaSetLogServiceMode must be called with the host
 * activity before any log is sent. The tests then read the lines the stub server received through
 * received(). Active logs go out at most once a minute by the cached timestamps, and a playtime
 * log goes out only after an active one. Mode 1 keeps nothing in the SDK buffer.
 */
package com.calsatra.log;

import static com.calsatra.bis.TestHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.LogViewerActivity;
import com.calsatra.log.core.GPLog;
import com.calsatra.log.core.Network;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    Activity host;

    @Before
    public void setUp() throws Exception {
        host = TestHost.reset();
    }

    @Test
    public void logViewerShowsReloadsClearsAndMailsTheLog() {
        com.calsatra.bis.tool.GPLog.pushLog("first line");
        LogViewerActivity viewer = TestHost.start(LogViewerActivity.class, new Intent());
        EditText text = viewer.findViewById(R.id.edittext_log);
        // Each pushed line ends in "] " plus its text and a newline, so the newest line ends the
        // viewer's text.
        assertTrue(text.getText().toString().endsWith("] first line\n"));
        com.calsatra.bis.tool.GPLog.pushLog("second line");
        viewer.findViewById(R.id.textview_reload).performClick();
        assertTrue(text.getText().toString().endsWith("] second line\n"));
        viewer.findViewById(R.id.textview_clear).performClick();
        assertEquals("", text.getText().toString());

        // Points Util's context at the viewer before the mail click.
        Util.mContext = viewer;
        viewer.findViewById(R.id.textview_email).performClick();
        assertTrue(viewer.isFinishing());
        Intent mail = TestHost.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:devlog@mail.example", mail.getDataString());
        assertEquals("file:///sdcard/log.txt", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        viewer = TestHost.start(LogViewerActivity.class, new Intent());
        viewer.findViewById(R.id.textview_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void textviewOfEachLogShowsTheLinesPushedAfterIt() {
        TextView appView = new TextView(host);
        TextView sdkView = new TextView(host);
        com.calsatra.bis.tool.GPLog.pushLog("before");
        // A view set after "before" was pushed shows only later lines, and each buffer feeds only
        // its own view.
        com.calsatra.bis.tool.GPLog.getInstance().setTextviewLog(appView);
        GPLog.getInstance().setTextviewLog(sdkView);
        com.calsatra.bis.tool.GPLog.pushLog("app line");
        GPLog.pushLog("sdk line");
        // The TextView updates run through the main looper, so it is idled before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appView.getText().toString().matches("\\[.*] app line\n"));
        assertTrue(sdkView.getText().toString().matches("\\[.*] sdk line\n"));
    }

    /**
     * Polls until the stub server has at least count lines; a read that throws counts as not yet
     * ready, and the full list is returned, which may hold more than count.
     */
    static List<String> received(int count) throws Exception {
        assertTrue(await(() -> {
            try {
                return TestHost.received().size() >= count;
            } catch (Exception e) {
                return false;
            }
        }));
        return TestHost.received();
    }

    @Test
    public void logSdkSendsLoginActiveAndPlaytime() throws Exception {
        JavaPlugin.javaSetLogServiceMode(host, 0);
        JavaPlugin.javaLogForLogin("bis");
        JavaPlugin.javaLogForActive("bis");
        // The 300 ms sleep sets a lower bound on the playtime value, so the check below accepts
        // 300 to 4999 ms and reports the value on failure.
        Thread.sleep(300);
        JavaPlugin.javaLogForPlaytime("bis");
        List<String> lines = received(3);
        for (String line : lines) {
            JSONObject entry = new JSONObject(line);
            assertEquals("android", entry.getString("build_type"));
            assertEquals("1.0.0(1)-QA", entry.getString("app_version"));
            assertEquals("bis", entry.getString("build_id"));
            assertEquals(Util.ADVERTISING_ID, entry.getString("uuid"));
        }
        // Login and active go out in parallel, so either may arrive first.
        assertEquals(java.util.Set.of("login", "active"), java.util.Set.of(new JSONObject(lines.get(0)).getString("log_type"), new JSONObject(lines.get(1)).getString("log_type")));
        JSONObject playtime = new JSONObject(lines.get(2));
        assertEquals("playtime", playtime.getString("log_type"));
        long millis = Long.parseLong(playtime.getString("log_value"));
        assertTrue(String.valueOf(millis), millis >= 300 && millis < 5000);
    }

    @Test
    public void activeIsSentOncePerMinuteAndPlaytimeNeedsAnActive() throws Exception {
        // With no active sent yet, the first playtime sends nothing, and two actives in a row send
        // only one line.
        JavaPlugin.javaSetLogServiceMode(host, -1);
        JavaPlugin.javaLogForPlaytime("bis");
        JavaPlugin.javaLogForActive("bis");
        JavaPlugin.javaLogForActive("bis");
        received(1);
        // Moving active_2 back 61000 ms puts the last active more than a minute in the past, so
        // the next active is sent as a second line.
        Util.setCacheDataLong("active_2", System.currentTimeMillis() - 61000);
        JavaPlugin.javaLogForActive("bis");
        received(2);

        // With active_1 100000 ms in the future, neither playtime is sent; the count stays at 2,
        // the second line is the active, and afterwards active_1 is no longer in the future.
        Util.setCacheDataLong("active_1", System.currentTimeMillis() + 100000);
        JavaPlugin.javaLogForPlaytime("bis");
        JavaPlugin.javaLogForPlaytime("bis");
        TestHost.settle(300);
        List<String> lines = TestHost.received();
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains("\"log_type\":\"active\""));
        assertTrue(Util.getCacheDataLong("active_1") <= System.currentTimeMillis());
    }

    @Test
    public void linesPushedFromParallelThreadsAreAllKept() throws Exception {
        // Eight threads each push 1000 lines into both buffers, so each buffer must end with 8 ×
        // 1000 = 8000 lines ending in "] line".
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 1000; i++) {
                    com.calsatra.bis.tool.GPLog.pushLog("line");
                    GPLog.pushLog("line");
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(8000, java.util.Arrays.stream(com.calsatra.bis.tool.GPLog.toLogString().split("\n")).filter(l -> l.endsWith("] line")).count());
        assertEquals(8000, java.util.Arrays.stream(GPLog.toLogString().split("\n")).filter(l -> l.endsWith("] line")).count());
    }

    @Test
    public void paramsGoOutInTheQueryString() throws Exception {
        String url = TestHost.url + "/config/version_qa.json";
        // The one-slot array lets the callbacks hand back the result: it stays null until the
        // request ends and becomes "failed" on failure.
        String[] body = {null};
        Network.sendAsyncRequest(url, "GET", null, List.of(new Network.NameValuePairEx("q", "a b&c")), new Network.NetworkListener() {
            public void didFinished(org.apache.http.HttpResponse response, String result) { body[0] = result; }
            public void didFailed(String message) { body[0] = "failed"; }
        });
        assertTrue(await(() -> body[0] != null));
        assertTrue(body[0].contains("AppVersionInfo"));
        // GET params are appended to the URL, with the space encoded as %20 and the & in the value
        // as %26, and the SDK log records that URL.
        assertTrue(GPLog.toLogString().contains("params[0] : " + url + "?q=a%20b%26c params[1] : GET"));
    }

    @Test
    public void realModeKeepsNoSdkLog() {
        // Mode 1 keeps no SDK log lines, while mode 0 keeps them again.
        JavaPlugin.javaSetLogServiceMode(host, 1);
        GPLog.clearLogs();
        JavaPlugin.javaPushLog("hidden");
        assertEquals("", GPLog.toLogString());
        JavaPlugin.javaSetLogServiceMode(host, 0);
        JavaPlugin.javaPushLog("shown");
        assertTrue(GPLog.toLogString().contains("] shown\n"));
    }
}
