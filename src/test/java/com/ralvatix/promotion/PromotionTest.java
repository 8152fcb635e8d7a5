/*
 * Robolectric tests of how promotion banners are chosen, started and dismissed.
 * AppManager.ShowWebview and GPPromotion.ShowWebview start an intent on the host activity, and
 * TestHost.nextStarted returns that intent. TestHost.start then launches BannerActivity with it so
 * the tests can check its views. Separately, GPBanner.setData maps the type, direction and
 * location codes to an EBannerType, and toString prints the banner back as JSON. Two kinds of
 * state carry across calls: the cached "banner_webview" date, which suppresses a banner for the
 * day, and the screen orientation set through Robolectric qualifiers.
 */
package com.ralvatix.promotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsatra.bis.R;
import com.calsatra.bis.TestHost;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.Util;
import com.ralvatix.layout.BannerActivity;
import com.ralvatix.promotion.GPBanner.EBannerType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Activity that starts the banners; a fresh one from TestHost.reset before every test.
     */
    Activity host;

    @Before
    public void setUp() throws Exception {
        host = TestHost.reset();
    }

    @Test
    public void webBannerShowsInABoxAndCloses() {
        // With false, the banner is boxed: its type is WebVerticalCenter, its web view has a
        // positive width and its dismiss-for-today button is gone.
        AppManager.ShowWebview("https://banner.example/today", false, host);
        Intent intent = TestHost.nextStarted();
        assertEquals(EBannerType.EBannerTypeWebVerticalCenter, intent.getIntExtra("bannerType", 0));
        BannerActivity banner = TestHost.start(BannerActivity.class, intent);
        WebView web = banner.findViewById(R.id.webview_banner);
        assertEquals("https://banner.example/today", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getLayoutParams().width > 0);
        assertEquals(View.GONE, banner.findViewById(R.id.button_banner_today).getVisibility());
        // Pressing close finishes the activity directly.
        banner.findViewById(R.id.button_banner_close).performClick();
        assertTrue(banner.isFinishing());

        // Passing true gives the full variant, whose web view matches the parent width.
        AppManager.ShowWebview("https://banner.example/full", true, host);
        banner = TestHost.start(BannerActivity.class, TestHost.nextStarted());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.findViewById(R.id.webview_banner).getLayoutParams().width);
    }

    @Test
    public void bannerDismissedForTodayIsNotShownAgainThatDay() {
        // The intent is built by hand with showToday set, so the today button is available;
        // bannerID "webview" becomes the cache key "banner_webview".
        Intent intent = new Intent().putExtra("bannerID", "webview").putExtra("bannerURL", "https://banner.example/")
                .putExtra("showToday", true);
        BannerActivity banner = TestHost.start(BannerActivity.class, intent);
        // Dismissing for today finishes the banner and stores the current date under that key.
        banner.findViewById(R.id.button_banner_today).performClick();
        assertTrue(banner.isFinishing());
        assertEquals(Util.getCurrentDate(), Util.getCacheDataString("banner_webview"));

        // While the stored date is today, ShowWebview starts nothing, so nextStarted gives null.
        GPPromotion.ShowWebview("https://banner.example/", false, host);
        assertNull(TestHost.nextStarted());
        // Any other stored date, such as this past one, lets the banner start again.
        Util.setCacheDataString("banner_webview", "2000/01/01");
        GPPromotion.ShowWebview("https://banner.example/", false, host);
        assertNotNull(TestHost.nextStarted());
    }

    /**
     * Builds the JSON that setData reads, with a fixed key, URL, isNotShow flag and close
     * duration, so that only the three type codes vary.
     */
    static JSONObject data(String type, String direction, String location) throws Exception {
        return new JSONObject().put("bannerType", type).put("direction", direction).put("location", location)
                .put("promotionKey", "p1").put("isNotShow", true).put("closeDuration", 3.5).put("promotionUrl", "https://banner.example/p1");
    }

    @Test
    public void bannerDataParsesAndPrints() throws Exception {
        GPBanner banner = new GPBanner();
        // Type "2", direction "V" and location "F" give the full big vertical banner, which prints
        // as type "6".
        banner.setData(data("2", "V", "F"));
        assertEquals(EBannerType.EBannerTypeBigVerticalCenterFull, banner.bannerType);
        assertTrue(banner.isSameBannerType());
        JSONObject printed = new JSONObject(banner.toString());
        assertEquals("6", printed.getString("bannerType"));
        // toString renames the input keys: promotionKey becomes bannerID, promotionUrl becomes
        // bannerURL and isNotShow becomes showToday, and it prints no linkURL because none was
        // given.
        assertEquals("p1", printed.getString("bannerID"));
        assertEquals("https://banner.example/p1", printed.getString("bannerURL"));
        assertEquals("true", printed.getString("showToday"));
        assertFalse(printed.has("linkURL"));
    }

    @Test
    public void bannerTypeFollowsTypeDirectionAndLocation() throws Exception {
        // Slide banners ("1") take T or B, ending banners ("3") only C, and big ("2") and web
        // ("4") banners take C or F. Any other combination, such as slide at C or the unknown type
        // "5", gives EBannerTypeNone.
        Object[][] cases = {
                {"1", "V", "T", EBannerType.EBannerTypeSlideVerticalTop}, {"1", "V", "B", EBannerType.EBannerTypeSlideVerticalBottom},
                {"1", "H", "T", EBannerType.EBannerTypeSlideHorizontalTop}, {"1", "H", "B", EBannerType.EBannerTypeSlideHorizontalBottom},
                {"2", "V", "C", EBannerType.EBannerTypeBigVerticalCenter}, {"2", "H", "C", EBannerType.EBannerTypeBigHorizontalCenter},
                {"2", "H", "F", EBannerType.EBannerTypeBigHorizontalCenterFull},
                {"3", "V", "C", EBannerType.EBannerTypeEndingVerticalCenter}, {"3", "H", "C", EBannerType.EBannerTypeEndingHorizontalCenter},
                {"4", "V", "C", EBannerType.EBannerTypeWebVerticalCenter}, {"4", "V", "F", EBannerType.EBannerTypeWebVerticalCenterFull},
                {"4", "H", "C", EBannerType.EBannerTypeWebHorizontalCenter}, {"4", "H", "F", EBannerType.EBannerTypeWebHorizontalCenterFull},
                {"1", "V", "C", EBannerType.EBannerTypeNone}, {"3", "V", "F", EBannerType.EBannerTypeNone}, {"5", "V", "C", EBannerType.EBannerTypeNone},
        };
        for (Object[] c : cases) {
            GPBanner banner = new GPBanner();
            banner.setData(data((String) c[0], (String) c[1], (String) c[2]));
            // The message, such as "1VT", names the failing row.
            assertEquals(c[0] + (String) c[1] + c[2], c[3], banner.bannerType);
            // Under the default qualifiers, isSameBannerType is true exactly for rows with
            // direction V that do not map to None.
            assertEquals(c[0] + (String) c[1] + c[2], c[1].equals("V") && !c[3].equals(EBannerType.EBannerTypeNone), banner.isSameBannerType());
        }

        // In landscape the match flips: horizontal banners match and vertical ones do not, and the
        // full web banner becomes horizontal.
        RuntimeEnvironment.setQualifiers("+land");
        GPBanner horizontal = new GPBanner();
        horizontal.setData(data("1", "H", "B"));
        assertTrue(horizontal.isSameBannerType());
        GPBanner vertical = new GPBanner();
        vertical.setData(data("1", "V", "B"));
        assertFalse(vertical.isSameBannerType());
        AppManager.ShowWebview("https://banner.example/", true, host);
        assertEquals(EBannerType.EBannerTypeWebHorizontalCenterFull, TestHost.nextStarted().getIntExtra("bannerType", 0));
    }
}
