/*
 * Robolectric tests of app start-up: the splash screen hands off to MainView, which opens
 * CommonWebview at the main-page URL and then the terms screen. The terms come back only after a
 * stored agreement has aged past thirty days. Each test starts from TestHost.reset(). startMain()
 * drives MainView and collects the intents it starts, and mainUrl gives the URL expected for a
 * given first value. The cached keys first_install, agreeterms, push_extras and push_open carry
 * state between the screens, the push code and the assertions.
 */
package com.calsatra.bis.view;

import static com.calsatra.bis.TestHost.await;
import static com.calsatra.bis.TestHost.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.FCMInstanceID;
import com.calsatra.common.Push;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Activity returned by TestHost.reset() before each test; the terms tests pass it to
     * AppManager.showAgreementView as the screen to start from.
     */
    Activity host;

    @Before
    public void setUp() throws Exception {
        host = TestHost.reset();
    }

    /** Starts MainView and returns what it asked for once the main page was asked for. */
    static List<Intent> startMain() throws Exception {
        TestHost.start(MainView.class, new Intent(TestHost.app(), MainView.class));
        List<Intent> intents = new ArrayList<>();
        // The non-short-circuit | makes every poll drain started() into intents before
        // CommonWebview is looked up, so no started intent is lost between polls.
        assertTrue(await(() -> intents.addAll(started()) | TestHost.started(intents, CommonWebview.class) != null));
        return intents;
    }

    static String mainUrl(int first) {
        // Expected main-page URL built from the current push token, the QA version string, the
        // advertising ID and first; for example mainUrl(0) ends in "&first=0", the value a repeat
        // start sends.
        return String.format("https://qa-reports.example:10019/?pPushKey=%s&ver=1.0.0(1)-QA&uuid=%s&first=%d", Push.pushToken, Util.ADVERTISING_ID, first);
    }

    @Test
    public void splashLeadsThroughMainViewToTheMainPageAndTerms() throws Exception {
        Intent launch = TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName());
        Activity splash = TestHost.start(SplashView.class, launch);
        ImageView image = splash.findViewById(R.id.image_main);
        assertEquals(R.drawable.splash1, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Moving the main looper's clock on five seconds runs splash work posted up to that far
        // ahead, which hides the image and starts MainView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals(MainView.class.getName(), TestHost.nextStarted().getComponent().getClassName());
        // Screens that the app passes through keep no history, so closing the main page leaves the app
        for (Class<?> screen : new Class<?>[] {SplashView.class, MainView.class}) {
            ComponentName name = new ComponentName(TestHost.app(), screen);
            assertTrue((TestHost.app().getPackageManager().getActivityInfo(name, 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        }

        List<Intent> intents = startMain();
        assertFalse(Push.pushToken.isEmpty());
        assertEquals(mainUrl(1), TestHost.started(intents, CommonWebview.class).getStringExtra("url"));
        // The terms screen must be started after the main page, so its index in the collected
        // intents is the larger one.
        assertTrue(intents.indexOf(TestHost.started(intents, AgreementView.class)) > intents.indexOf(TestHost.started(intents, CommonWebview.class)));
    }

    @Test
    public void firstIsZeroOnceTheAppStartedBefore() throws Exception {
        // A stored first_install of 1 marks an earlier start, so the URL carries first=0 and the
        // stored value is advanced to 2.
        Util.setCacheDataInt("first_install", 1);
        String url = TestHost.started(startMain(), CommonWebview.class).getStringExtra("url");
        assertEquals(mainUrl(0), url);
        assertEquals(2, Util.getCacheDataInt("first_install"));
    }

    @Test
    public void acceptedTermsAreSkipped() throws Exception {
        AppManager.showAgreementView(host);
        Intent terms = TestHost.nextStarted();
        assertEquals(AgreementView.class.getName(), terms.getComponent().getClassName());

        AgreementView view = TestHost.start(AgreementView.class, terms);
        view.findViewById(R.id.button_agree).performClick();
        assertTrue(view.isFinishing());
        // The agree click stores the current timestamp as a string under agreeterms; the delta of
        // 2 allows for the clock moving during the test.
        assertEquals(Util.getCurrentTimestamp(), Long.parseLong(Util.getCacheDataString("agreeterms")), 2);

        AppManager.showAgreementView(host);
        assertNull(TestHost.nextStarted());
    }

    @Test
    public void termsComeBackAfterThirtyDays() {
        long now = Util.getCurrentTimestamp();
        // 2592000 is 30 × 86400 seconds. An agreement 60 seconds short of that age still
        // suppresses the terms, and one 60 seconds past it brings them back.
        Util.setCacheDataString("agreeterms", String.valueOf(now - 2592000L + 60));
        AppManager.showAgreementView(host);
        assertNull(TestHost.nextStarted());

        Util.setCacheDataString("agreeterms", String.valueOf(now - 2592000L - 60));
        AppManager.showAgreementView(host);
        assertEquals(AgreementView.class.getName(), TestHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushTokenIsKeptAndARefreshOpensTheMainPageAgain() throws Exception {
        startMain();
        String token = Push.pushToken;
        assertEquals(token, Util.getCacheDataString(Push.REG_ID));

        // A token refresh leaves the cached token unchanged and starts the main page again.
        Robolectric.buildService(FCMInstanceID.class).create().get().onTokenRefresh();
        assertEquals(token, Push.pushToken);
        assertNotNull(TestHost.started(started(), CommonWebview.class));

        Util.setCacheDataString("push_extras", "{\"linktype\":\"1\"}");
        Util.setCacheDataString("push_open", "1");
        Push.receiveNotification(host);
        // Handling the notification consumes the push_open flag and leaves it empty.
        assertEquals("", Util.getCacheDataString("push_open"));
    }
}
