/*
 * Drives a whole app start under Robolectric. A queue starts with the launcher intent, and each
 * intent that targets this app is built into a running activity. After the main looper and
 * background work have run, every intent the app started meanwhile goes to the front of the queue.
 * Intents for other packages are only recorded. At the end it prints the screens in the order they
 * opened, the last URL the shared web view loaded, and both logs.
 */
package com.calsatra.bis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.view.CommonWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would: the launcher activity, then each activity that the app asks
 * for, until no new one is asked for. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestHost.setUp();
        System.out.println("stub server: " + TestHost.url + " data " + TestHost.data);
        List<String> screens = new ArrayList<>();
        String mainUrl = null;
        List<Intent> asked = new ArrayList<>();
        asked.add(TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName()));
        while (!asked.isEmpty()) {
            Intent intent = asked.remove(0);
            // A null component marks an implicit intent, such as a view or share request, which
            // this loop cannot build into an activity.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(TestHost.app().getPackageName())) {
                screens.add("(outside the app) " + intent);
            } else {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = TestHost.start(cls, intent);
                screens.add(cls.getSimpleName() + (intent.hasExtra("url") ? " url=" + intent.getStringExtra("url") : ""));
                if (activity instanceof CommonWebview) {
                    // Only the most recent CommonWebview counts, so a later web view screen
                    // overwrites this value.
                    mainUrl = shadowOf((WebView) activity.findViewById(R.id.webview_common)).getLastLoadedUrl();
                }
            }
            // Five seconds of looper time let delayed posts fire. settle then gives real
            // background requests half a second to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestHost.settle(500);
            // Robolectric hands out the latest first; Android starts them in the order asked.
            for (Intent next = TestHost.nextStarted(); next != null; next = TestHost.nextStarted()) {
                asked.add(0, next);
            }
        }
        System.out.println("== screens that opened");
        screens.forEach(System.out::println);
        System.out.println("== main page URL\n" + mainUrl);
        System.out.println("== app log\n" + GPLog.toLogString());
        System.out.println("== log SDK log\n" + com.calsatra.log.core.GPLog.toLogString());
    }
}
