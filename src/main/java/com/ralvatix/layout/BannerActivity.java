/*
 * Reads the banner id, type and address from the starting intent and loads the address in a web
 * view with JavaScript enabled. Any type other than the four CenterFull ones shrinks the web view
 * to a box. The close button finishes the screen. When the intent sets showToday, a second button
 * also appears; it stores today's date under the banner's own cache key, then finishes.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calsatra.bis.R;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.ralvatix.promotion.GPBanner;

/**
 * Shows a web banner: over the whole screen for the CenterFull types, else in a centred box.
 */
public class BannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_banner);

        Intent intent = getIntent();
        final String bannerID = intent.getStringExtra("bannerID");
        // An intent without a type gets EBannerTypeNone. That is not one of the CenterFull types,
        // so it takes the boxed layout.
        int bannerType = intent.getIntExtra("bannerType", GPBanner.EBannerType.EBannerTypeNone);
        String bannerURL = intent.getStringExtra("bannerURL");
        GPLog.pushLog("[BannerActivity] bannerType : " + bannerType + " bannerURL : " + bannerURL);

        WebView webview = findViewById(R.id.webview_banner);
        if (bannerType != GPBanner.EBannerType.EBannerTypeBigVerticalCenterFull
                && bannerType != GPBanner.EBannerType.EBannerTypeBigHorizontalCenterFull
                && bannerType != GPBanner.EBannerType.EBannerTypeWebVerticalCenterFull
                && bannerType != GPBanner.EBannerType.EBannerTypeWebHorizontalCenterFull) {
            // Center types: a box of four fifths of the screen each way
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview.getLayoutParams();
            // Integer arithmetic rounds down. For example, a 1080 by 1920 display gives an 864 by
            // 1536 box.
            params.width = metrics.widthPixels * 4 / 5;
            params.height = metrics.heightPixels * 4 / 5;
            webview.setLayoutParams(params);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the banner navigates to inside this web view instead
        // of handing them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(bannerURL);

        findViewById(R.id.button_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // "Not today": GPPromotion skips this banner while the stored date is today's
        if (intent.getBooleanExtra("showToday", false)) {
            Button buttonToday = findViewById(R.id.button_banner_today);
            buttonToday.setVisibility(View.VISIBLE);
            buttonToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key includes the banner id, so each banner keeps its own "not today"
                    // date. A null id still formats, as banner_null.
                    Util.setCacheDataString(String.format("banner_%s", bannerID), Util.getCurrentDate());
                    finish();
                }
            });
        }
    }
}
