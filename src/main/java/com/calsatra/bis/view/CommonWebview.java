/*
 * Runs a full-screen WebView activity that loads the URL from the launching intent's "url" extra.
 * It gives the page a JavaScript bridge named "Android" and a side menu that slides in from the
 * right edge for sharing, downloading and screenshots. onCreate wires the controls and loads the
 * page, and the page then calls back through the bridge, which posts most of its work to the UI
 * thread. Each finished page sets AppManager.availableMenu and availableFileDownload, which
 * toggleMenu reads to decide whether the menu may open and whether its download item shows. Each
 * resume logs activity, checks the app version and posts a permission check; a non-zero result
 * code ends the process.
 */
package com.calsatra.bis.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsatra.bis.R;
import com.calsatra.bis.manager.APIManager;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.GPFileDownloadUrl;
import com.calsatra.common.OnSwipeTouchListener;
import com.calsatra.common.Push;
import com.calsatra.log.core.Network;
import com.calsatra.log.manager.SDKManager;

import java.io.File;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebview extends Activity {

    /**
     * Static so that loadUrlEx can reach the live page without an activity reference; loadUrl
     * overwrites it, so it holds the WebView of the instance that loaded most recently.
     */
    private static WebView webviewMain      = null;

    /**
     * Filled from the "url" extra in initControls and loaded once by loadUrl, which runs after it
     * in onCreate.
     */
    private String url          = "";

    private Context mContext    = null;

    /**
     * Measured WebView size, refreshed on every layout pass; toggleMenu uses viewWidth as the
     * menu's off-screen X, and onSwipeLeft uses it to find the edge zone.
     */
    private int viewWidth       = 0;
    private int viewHeight      = 0;
    /**
     * Measured width of the menu layout; the open position is viewWidth - menuWidth, so 1080 - 600
     * puts the menu's left edge at 480.
     */
    private int menuWidth       = 0;
    /**
     * isShowMenu is the state the menu is heading to and flips when the slide starts; isAnimating
     * blocks a second toggle until 1000 ms after a slide begins.
     */
    private boolean isShowMenu  = false;
    private boolean isAnimating = false;

    private Button buttonBack                   = null;
    private RelativeLayout layoutMenu           = null;
    private OnSwipeTouchListener touchListener  = null;

    /**
     * Page script calls these as Android.close() and so on, off the UI thread, so methods that
     * touch views or the activity post their work with runOnUiThread.
     */
    private class AndroidWebviewBridge {
        @JavascriptInterface
        public void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("close");
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void readpush() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("readpush");
                    APIManager.requestPushBadgeCount(new Util.CommonCodeHandler() {
                        @Override
                        public void didReceivedCode(final int arg) {
                        }
                    });
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void revenue() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("revenue");
                    showRevenueWebview();
                }
            });
        }

        @JavascriptInterface
        public void logined() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("logined");
                    SDKManager.logForLogin("bis");
                    checkAppPermission("bis");
                    APIManager.requestPushBadgeCount(new Util.CommonCodeHandler() {
                        @Override
                        public void didReceivedCode(final int arg) {
                            if (0 < arg) {
                                String url = String.format("%s/push/history.aspx?pPushKey=%s", "https://qa-bis.example:10019", Push.pushToken);
                                AppManager.ShowWebview(url, false, mContext);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void share(final String url) {
            GPLog.pushLog("share - url : " + url);
            if (null == url) {
                return;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                AppManager.ShowWebview(url, true, mContext);
            }
        }

        @JavascriptInterface
        public void postlink(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("postlink - url : " + url);
                    if (null == url) {
                        return;
                    }

                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Context context = mContext;
                        if (context != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void file(final String url) {
            GPLog.pushLog("file - url : " + url);
            if (null == url) {
                return;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                GPLog.pushLog("file - url : " + url);
                GPFileDownloadUrl.downloadFileFromURL(url, new GPFileDownloadUrl.GPFileDownloadUrlHandler() {
                    @Override
                    public void didFinished(final String path) {
                        GPLog.pushLog("file - path : " + path);
                        // The name in the toast is whatever follows the last slash, so
                        // ".../report/sales.xlsx" gives "sales.xlsx" and a URL ending in "/" gives
                        // an empty name.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        if (null != path && 0 < path.length()) {
                            Util.showToast(mContext,String.format("'내부 메모리(내부 저장소)/GBIS' 폴더에 파일명 %s으로 저장이 되었습니다. 해당 폴더로 이동하여 확인하시기 바랍니다.", fileName), false);
                        }
                        else {
                            Util.showToast(mContext, String.format("'내부 메모리(내부 저장소)/GBIS' 폴더에 파일명 %s으로 저장을 실패하였습니다.", fileName));
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareurl(final String url) {
            GPLog.pushLog("shareurl - url : " + url);
            if (null == url) {
                return;
            }

            String cleanUrl = url.replaceAll("\"", "");
            GPLog.pushLog("sendShareUrlToNative - url : " + cleanUrl);
            pushShareLink(cleanUrl);
        }

        @JavascriptInterface
        public void push() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("push");
                    String url = String.format("%s/push/history.aspx?pPushKey=%s", "https://qa-bis.example:10019", Push.pushToken);
                    AppManager.ShowWebview(url, false, mContext);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // onResume and onPause use CookieSyncManager.getInstance(), which needs this first
        CookieSyncManager.createInstance(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commonweb_view);

        initControls();
        loadUrl();

        AppManager.checkPermissions(this);
    }

    /**
     * Passes the statistics URL under the same "url" extra key that this activity reads, so
     * RevenueWebview gets it the same way.
     */
    private void showRevenueWebview() {
        Intent intent = new Intent(this, RevenueWebview.class);
        String url = String.format("%s/statistics/statistics.aspx", "https://qa-bis.example:10019");
        intent.putExtra("url", url);
        startActivity(intent);

        GPLog.pushLog("[showWebview] url : " + url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.logForActive("bis");
        checkAppPermission("bis");

        if (!"QA".equals("LIVE") && !"QA".equals("")) {
            AppManager.checkVersionInfo(System.getProperty("bis.version.url", "http://apps.example/config/version_qa.json"), "gbis", this);
        }
        else {
            AppManager.checkVersionInfo("http://apps.example/config/version.json", "gbis", this);
        }

        // Pairs with stopSync in onPause, so cookies are synced only while the activity is in
        // front.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.logForPlaytime("bis");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A push tapped later must not load into this page's dead WebView
        if (webviewMain == findViewById(R.id.webview_common)) {
            webviewMain = null;
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webview_common);
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        GPLog.pushLog("onConfigurationChanged - isShowMenu : " + isShowMenu);
        if (isShowMenu) {
            toggleMenu();
        }
        layoutMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Every control is looked up and null-checked, and nothing is wired if the layout has no
     * WebView; the swipe listener, menu and back button all depend on it.
     */
    private void initControls() {
        url = getIntent().getStringExtra("url");
        final WebView webview = findViewById(R.id.webview_common);
        if (null != webview) {
            webview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewWidth = webview.getWidth();
                    viewHeight = webview.getHeight();
                }
            });

            touchListener = new OnSwipeTouchListener(mContext) {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                // With viewWidth 1080 the edge zone is 1080 - 135 = 945, so a left swipe opens the
                // menu only when touchX, taken from OnSwipeTouchListener, is above 945.
                public void onSwipeLeft() {
                    // Only a swipe starting near the right edge opens the menu
                    if (touchX > (viewWidth - (viewWidth / 8))) {
                        GPLog.pushLog("left");
                        toggleMenu();
                    }
                }
                public void onSwipeBottom() {
                }
            };
            webview.setOnTouchListener(touchListener);

            // Hidden at first; the delayed runnable in toggleMenu shows it once the open slide
            // ends and hides it again on close.
            buttonBack = findViewById(R.id.button_menu_back);
            if (null != buttonBack) {
                buttonBack.setVisibility(View.INVISIBLE);
                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushBack();
                    }
                });
            }

            ImageView imageClose = findViewById(R.id.imageview_main_menu_close);
            if (null != imageClose) {
                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushBack();
                    }
                });
            }

            ImageView imageShare = findViewById(R.id.imageview_main_menu_share);
            if (null != imageShare) {
                imageShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu and runs the page's sendShareUrlToNative function; the
                        // value handed to the callback is only logged.
                        toggleMenu();
                        webviewMain.evaluateJavascript("sendShareUrlToNative()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                GPLog.pushLog("sendShareUrlToNative - result : " + s);
                            }
                        });
                    }
                });
            }

            ImageView imageDownload = findViewById(R.id.imageview_main_menu_download);
            if (null != imageDownload) {
                imageDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushDownload();
                    }
                });
            }

            ImageView imageScreenshot = findViewById(R.id.imageview_main_menu_screenshot);
            if (null != imageScreenshot) {
                imageScreenshot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu before the capture; pushShare waits 1000 ms, longer than
                        // the 500 ms slide, so the menu is already moving off screen when the
                        // screenshot is taken.
                        toggleMenu();
                        pushShare();
                    }
                });
            }

            layoutMenu = findViewById(R.id.layout_main_menu);
            if (null != layoutMenu) {
                // Kept invisible until the first toggle; its width is measured on layout so
                // toggleMenu knows where the open position is.
                layoutMenu.setVisibility(View.INVISIBLE);
                layoutMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        menuWidth = layoutMenu.getWidth();
                    }
                });

                TextView text = findViewById(R.id.textview_version);
                if (null != text) {
                    text.setText("");
                }
            }
        }
    }

    /**
     * Loads a URL into the most recently registered page and must be called on the UI thread like
     * any WebView call; if no page is registered it does nothing and Push.deepLinkUrl keeps its
     * value.
     */
    public static void loadUrlEx(String url) {
        if (null != webviewMain) {
            webviewMain.loadUrl(url);
            Push.deepLinkUrl = "";
        }
    }

    /**
     * Registers this instance's WebView in the static field, then configures it; when called from
     * onCreate on the UI thread, runOnUiThread runs the block right away, before the chrome client
     * below is set.
     */
    protected void loadUrl() {
        webviewMain = findViewById(R.id.webview_common);
        if (0 < url.length() && null != webviewMain) {
            runOnUiThread(new Runnable() {
                @SuppressLint({"NewApi", "JavascriptInterface"})
                @Override
                public void run() {
                    webviewMain.setVisibility(View.VISIBLE);
                    webviewMain.setBackgroundColor(Color.WHITE);
                    // The name "Android" is what page script uses to reach the bridge methods.
                    webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");
                    // A scale of 1 together with a wide viewport and overview mode lays the page
                    // out at its own width, then zooms out to fit the screen.
                    webviewMain.setInitialScale(1);
                    // With no cache and app cache off, every load goes to the network.
                    webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webviewMain.getSettings().setAppCacheEnabled(false);
                    webviewMain.getSettings().setJavaScriptEnabled(true);
                    webviewMain.getSettings().setUseWideViewPort(true);
                    webviewMain.getSettings().setLoadWithOverviewMode(true);

                    webviewMain.loadUrl(url);

                    webviewMain.getSettings().setSupportZoom(true);
                    webviewMain.getSettings().setBuiltInZoomControls(true);
                    webviewMain.getSettings().setDisplayZoomControls(false);

                    // The deep link, if any, is treated as consumed once this page starts loading
                    // its URL.
                    Push.deepLinkUrl = "";

                    webviewMain.setWebViewClient(new WebViewClient() {
                        public void onPageStarted(WebView view, String url) {
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            GPLog.pushLog("url : " + url);
                            String cookie = CookieManager.getInstance().getCookie(url);
                            GPLog.pushLog("cookie : " + (null != cookie && 0 < cookie.length() ? "present" : "none"));

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CookieSyncManager.getInstance().sync();
                            }
                            else {
                                CookieManager.getInstance().flush();
                            }

                            if (url.contains("user/kbo3.aspx") || url.contains("game/kbo3.aspx") || url.contains("kbo/user/detail/Retention.aspx")) {
                                AppManager.availableFileDownload = false;
                            }
                            else {
                                AppManager.availableFileDownload = true;
                            }

                            if (url.contains("main.aspx") || url.contains("setting/setting_01.aspx")) {
                                AppManager.availableMenu = false;
                            }
                            else {
                                AppManager.availableMenu = true;
                            }
                        }
                    });
                }
            });

            webviewMain.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    GPLog.pushLog("[onJsAlert] view : " + view + " url : " + url + " message : " + message + " result : " + result);

                    result.confirm();
                    return true;
                }
            });
        }
    }

    /**
     * Acts only when the current page allows the menu, no slide is running, and both views exist;
     * otherwise the call does nothing and isShowMenu keeps its value.
     */
    private void toggleMenu() {
        if (true == AppManager.availableMenu && false == isAnimating && null != layoutMenu && null != buttonBack) {
            isAnimating = true;
            isShowMenu = !isShowMenu;

            layoutMenu.setVisibility(View.VISIBLE);
            long duration = 500L;
            if (isShowMenu) {
                // The download item and its label follow availableFileDownload, as set by the last
                // finished page.
                ImageView downloadButton = findViewById(R.id.imageview_main_menu_download);
                if (null != downloadButton) {
                    downloadButton.setVisibility( (false == AppManager.availableFileDownload ? View.INVISIBLE : View.VISIBLE) );
                    findViewById(R.id.textview_main_menu_download).setVisibility(downloadButton.getVisibility());
                }

                // Opening starts the menu at viewWidth, just off the right edge, and slides it to
                // viewWidth - menuWidth over 500 ms.
                layoutMenu.setX(viewWidth);
                layoutMenu.animate().setDuration(duration).translationX((viewWidth - menuWidth)).start();
            }
            else {
                // The back button is hidden at the start of the close slide instead of waiting for
                // the delayed runnable.
                if (null != buttonBack) {
                    buttonBack.setVisibility(View.INVISIBLE);
                }
                layoutMenu.setX((viewWidth - menuWidth));
                layoutMenu.animate().setDuration(duration).translationX(viewWidth).start();
            }

            // After the 500 ms slide, the back button follows the flipped isShowMenu: visible when
            // open, hidden when closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != buttonBack) {
                        buttonBack.setVisibility(isShowMenu ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }, duration);

            // The lock is released at 500 + 500 = 1000 ms, half a second after the slide ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                }
            }, (500 + duration));
        }
    }

    /**
     * Logs the tap and toggles the menu, which closes it when it is open.
     */
    private void pushBack() {
        GPLog.pushLog("pushBack");
        toggleMenu();
    }

    /**
     * After 1000 ms, saves a screenshot through Util.saveScreenshotEx and offers it through a
     * share chooser as image/png, with the share message as text and the file name as subject.
     */
    private void pushShare() {
        GPLog.pushLog("pushShare");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String fileName = Util.saveScreenshotEx((Activity) mContext);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");

                String shareBody = Util.toStringFromResourceID(mContext, R.string.TEXT_SHARE_MESSAGE);

                new File(mContext.getExternalFilesDir(null) + "/BIS/", fileName);
                String provider = mContext.getPackageName() + ".fileprovider";
                GPLog.pushLog("[pushShare] provider : " + provider);

                Uri uri = Uri.parse("file://" + fileName);

                // Reset the VM policy so a file:// URI can be shared
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                GPLog.pushLog("[pushShare] uri : " + uri);

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(sharingIntent, Util.toStringFromResourceID(mContext, R.string.TEXT_SHARE)));
            }
        }, 1000L);
    }

    private void pushShareLink(final String link) {
        if (null == link) {
            return ;
        }

        if (0 < link.length() && (link.contains("http") || link.contains("https")) ) {
            GPLog.pushLog("pushShareLink");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "공유하기");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, link);

                    startActivity(Intent.createChooser(sharingIntent, "공유하기"));
                }
            }, 500L);
        }
    }

    /**
     * Ignored while the menu is sliding; otherwise it toggles the menu and runs the page's
     * sendExcelUrlToNative, logging the value it returns.
     */
    private void pushDownload() {
        if (false == isAnimating) {
            GPLog.pushLog("pushDownload");

            toggleMenu();

            webviewMain.evaluateJavascript("sendExcelUrlToNative()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    GPLog.pushLog("sendExcelUrlToNative - result : " + s);
                    if (!s.contains("http") && s.contains("https")) {
                    }
                }
            });
        }
    }

    /**
     * Ignored while the menu is sliding; otherwise it logs and toggles the menu.
     */
    private void pushScreenshot() {
        if (false == isAnimating) {
            GPLog.pushLog("pushScreenshot");

            toggleMenu();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 400L);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500L);
        }
    }

    /**
     * An empty or null buildID does nothing; otherwise, once the device id lookup finishes, it
     * POSTs build_id and device_token to appPermission.aspx.
     */
    public void checkAppPermission(final String buildID) {
        if (null != buildID && 0 < buildID .length()) {
            Util.getDeviceUUID(this, new Util.CommonFinishHandler() {
                @Override
                public void didFinished(final boolean isFinish) {
                    // Read from Util.ADVERTISING_ID after the lookup callback; the isFinish flag
                    // is not checked.
                    final String uuid = Util.ADVERTISING_ID;

                    String host = "https://api.example";
                    // Because "QA" equals "QA", the middle branch runs and the host comes from the
                    // bis.api.host system property, with the QA API host as its default.
                    if ("QA".equals("DEV")) {
                        host = "http://203.0.113.90:10011";
                    }
                    else if("QA".equals("QA")) {
                        host = System.getProperty("bis.api.host", "https://api-qa.example");
                    }

                    final JSONObject json = new JSONObject();
                    final String url = String.format("%s/api/appPermission.aspx", host);

                    // A null, empty or "unknown" id sends nothing and only logs.
                    if (null != uuid && 0 < uuid.length() && !uuid.equals("unknown")) {
                        try {
                            json.put("build_id", buildID);
                            json.put("device_token", uuid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GPLog.pushLog("[checkAppPermission] url : " + url + " body : " + json.toString());

                        Network.sendAsyncRequestJSON(url, "POST", json.toString(), new Network.NetworkListener() {
                            @Override
                            public void didFinished(HttpResponse response, final String result) {
                                GPLog.pushLog("[checkAppPermission] result : " + result + " response : " + response);

                                try {
                                    JSONObject json = new JSONObject(result);
                                    // A code of "0" passes without a dialog; any other number,
                                    // such as "3", shows the server's message.
                                    if (null != json && 0 != Integer.parseInt(json.getString("code"))) {
                                        String message = json.getString("message");

                                        final Context context = mContext;
                                        if (null != context) {
                                            final AlertDialog.Builder alert = new AlertDialog.Builder(context);

                                            TextView view = new TextView(context);
                                            // The dialog text gets one more line than
                                            // Util.getLines reports for the message.
                                            view.setLines(Util.getLines(message) + 1);
                                            view.setText(message);
                                            view.setGravity(Gravity.CENTER);

                                            alert.setView(view);
                                            // Permission denied: leave to the home screen and end the process
                                            alert.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton){
                                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                 }
                                            });
                                            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                public void onCancel(DialogInterface dialog) {
                                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            });
                                            alert.show();
                                        }
                                    }
                                } catch (JSONException e1) {
                                    // A result that is not JSON, or lacks code or message, is
                                    // logged and ignored, and the app keeps running.
                                    GPLog.pushLog("[logIAP] exception : " + e1);
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void didFailed(final String error) {
                                // A network failure is only logged, so the app keeps running.
                                GPLog.pushLog("[checkAppPermission] error : " + error);
                            }
                        });
                    }
                    else {
                        GPLog.pushLog("[checkAppPermission] uuid : " + uuid + "(It\'s not valid.)");
                    }
                }
            });
        }
    }
}
