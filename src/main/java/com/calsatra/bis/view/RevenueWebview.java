/*
 * Hosts a web page in a WebView, with a menu that slides in from the right edge and buttons to
 * share a link, share a screenshot or ask the page for a download address. The page address
 * arrives in the "url" intent extra. onCreate calls initControls, which reads that address, tracks
 * view and menu sizes and wires the buttons, and then loadUrl, which configures the WebView and
 * registers a bridge object as "Android" so page scripts can close the screen, open links,
 * download files and share URLs. Each finished page load sets the static AppManager flags that
 * decide whether the menu may open and whether the download entry shows. Leaving the screen opens
 * CommonWebview through showWebview, which builds its address from device values.
 */
package com.calsatra.bis.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.GPFileDownloadUrl;
import com.calsatra.common.OnSwipeTouchListener;
import com.calsatra.common.Push;

import java.io.File;

/**
 * State is shared between the swipe listener, the menu buttons and the JavaScript bridge.
 * viewWidth and viewHeight come from a layout listener on the WebView and stay 0 until it is laid
 * out; menuWidth comes the same way from the menu layout. isShowMenu holds the target state of the
 * last toggle, and isAnimating makes new toggles, screenshots and downloads be ignored until a
 * toggle's timers run out.
 */
public class RevenueWebview extends Activity {

    /** 이동 주소 */
    private String url = "" ;

    /** 메인 웹뷰 */
    private WebView webviewMain ;

    /** 컨텍스트 */
    private Context mContext = null ;

    /** 가로 사이즈 */
    private int viewWidth = 0 ;

    /** 세로 사이즈 */
    private int viewHeight = 0 ;

    /** 메뉴 가로 사이즈 */
    private int menuWidth = 0 ;

    /** 현재 메뉴 화면 보기 상태 정보 */
    private boolean isShowMenu = false ;

    /** 메뉴 애니메이션 상태 */
    private boolean isAnimating = false ;

    /** 돌아가기 버튼 */
    private Button buttonBack = null ;

    /** 메뉴 레이아웃 */
    private RelativeLayout layoutMenu = null ;

    /** 터치 리스너 */
    private OnSwipeTouchListener touchListener = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 컨텍스트 설정
        mContext = this ;

        // 타이틀 숨김 처리
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commonweb_view);

        // 화면 초기화
        initControls() ;

        // URL 로딩
        loadUrl() ;

    }

    @Override
    public void onBackPressed() {
        WebView webview = findViewById(R.id.webview_common) ;
        if (webview != null) {
            // Back first steps back through the page history; only when there is no history does
            // it finish and open the common web view.
            if (webview.canGoBack()) {
                webview.goBack();
            }else {
                finish();
                showWebview() ;
            }
            // toggleMenu does nothing while a toggle is still animating or while the current page
            // disables the menu, so isShowMenu can stay true after this call; hiding the layout
            // below still takes the menu off the screen.
            if ( isShowMenu == true ) {
                toggleMenu();
            }

            layoutMenu.setVisibility(View.INVISIBLE);
        }

    }

    /** 안드로이드 브릿지 클래스 */
    private class AndroidWebviewBridge {
        /** 화면 종료 후 웹뷰 다시 열기 */
        @JavascriptInterface
        public void close() {
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // finishing this activity and starting the next one is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("close") ;

                    finish() ;

                    showWebview() ;
                }
            });
        }

        /** URL, 웹 로딩 */
        @JavascriptInterface
        public void share(String url) {
            GPLog.pushLog("postlink - url : " + url) ;

            if (url != null) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Context context = mContext;
                    if (context != null) {
                        Intent inapp = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        inapp.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        context.startActivity(inapp);
                    }
                }
            }
        }

        /** URL, 웹 로딩 */
        @JavascriptInterface
        public void postlink(final String url) {
            // Same scheme filter as share, but the intent is started on the UI thread. The url
            // parameter is final so the Runnable can capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPLog.pushLog("postlink - url : " + url) ;

                    if (url != null) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            Context context = mContext;
                            if (context != null) {
                                Intent inapp = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                inapp.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                                context.startActivity(inapp);
                            }
                        }
                    }
                }
            });
        }

        /** URL, 파일 */
        @JavascriptInterface
        public void file(final String url) {
            // Only http or https addresses go to the downloader, whose handler later receives the
            // saved path, or a null or empty one.
            GPLog.pushLog("file - url : " + url) ;

            if (url != null) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    GPFileDownloadUrl.downloadFileFromURL(url, new GPFileDownloadUrl.GPFileDownloadUrlHandler() {
                        @Override
                        public void didFinished(String path) {
                            GPLog.pushLog("file - path : " + path) ;

                            String fileName = url.substring(url.lastIndexOf("/") + 1);

                            String message = "" ;
                            // A non-empty path selects the first message, shown with showToast's
                            // extra false argument; a null or empty path selects the second
                            // message.
                            if ( path != null && path.length() > 0 ) {

                                message = String.format("'\ub0b4\ubd80 \uba54\ubaa8\ub9ac(\ub0b4\ubd80 \uc800\uc7a5\uc18c)/GBIS' \ud3f4\ub354\uc5d0 \ud30c\uc77c\uba85 %s\uc73c\ub85c \uc800\uc7a5\uc774 \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ud574\ub2f9 \ud3f4\ub354\ub85c \uc774\ub3d9\ud558\uc5ec \ud655\uc778\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.", fileName) ;

                                // 메시지 출력
                                Util.showToast(mContext, message, false);

                            }else {

                                message = String.format("'\ub0b4\ubd80 \uba54\ubaa8\ub9ac(\ub0b4\ubd80 \uc800\uc7a5\uc18c)/GBIS' \ud3f4\ub354\uc5d0 \ud30c\uc77c\uba85 %s\uc73c\ub85c \uc800\uc7a5\uc744 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", fileName) ;

                                Util.showToast(mContext, message) ;
                            }

                        }
                    });
                }
            }
        }


        /** URL 공유 */
        @JavascriptInterface
        public void shareurl(final String url) {
            // Double quotes are removed before sharing, so a quoted value such as "\"abc\""
            // becomes abc. pushShareLink still drops empty text and text without "http".
            GPLog.pushLog("shareurl - url : " + url) ;

            if ( url != null ) {
                String shareURL = url.replaceAll("\"", "") ;
                GPLog.pushLog("sendShareUrlToNative - url : " + shareURL);

                // 링크 공유
                pushShareLink(shareURL) ;
            }
        }
    }

    /** 초기 화면 설정 */
    private void initControls() {

        // Read once here; loadUrl relies on this field, and the order of calls in onCreate sets it
        // first.
        url = getIntent().getStringExtra("url");

        // ========================================================
        // 웹 뷰
        // ========================================================
        WebView webview = findViewById(R.id.webview_common) ;
        if ( webview != null ) {

            // 뷰 옵저버 리스너 설정
            webview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass, so the stored sizes follow later resizes and
                    // rotations.
                    viewWidth = webview.getWidth() ;
                    viewHeight = webview.getHeight() ;
                }
            });

            // Swipe 이벤트 처리
            touchListener = new OnSwipeTouchListener(mContext) {
                @Override
                public void onSwipeLeft() {
                    // Only a left swipe that starts in the rightmost eighth of the WebView toggles
                    // the menu. With viewWidth 1080, viewWidth / 8 is 135, so touchX from the
                    // swipe listener must exceed 945. Swipes in the other directions do nothing.
                    if ( touchX > viewWidth - (viewWidth / 8) ) {
                        GPLog.pushLog("left");
                        toggleMenu() ;
                    }
                }

                @Override
                public void onSwipeTop() {
                }

                @Override
                public void onSwipeRight() {
                }

                @Override
                public void onSwipeBottom() {
                }
            };
            webview.setOnTouchListener(touchListener);

            // ========================================================
            // 돌아가기 버튼
            // ========================================================
            buttonBack = findViewById(R.id.button_menu_back) ;
            if ( buttonBack != null ) {
                // Stays hidden until an opening slide completes; toggleMenu shows it after its
                // delay.
                buttonBack.setVisibility(View.INVISIBLE);
                buttonBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the back button and the close icon only toggle the menu, which
                        // closes it when it is open.
                        pushBack() ;
                    }
                });
            }

            // ========================================================
            // 뒤로 가기
            // ========================================================
            ImageView buttonClose = findViewById(R.id.imageview_main_menu_close) ;
            if ( buttonClose != null ) {
                buttonClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushBack() ;
                    }
                });
            }

            // ========================================================
            // 링크 공유
            // ========================================================
            ImageView buttonShare = findViewById(R.id.imageview_main_menu_share) ;
            if ( buttonShare != null ) {
                buttonShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 메뉴 숨김
                        toggleMenu();

                        // 웹뷰 공유 주소 전달 받음
                        webviewMain.evaluateJavascript("sendShareUrlToNative()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String result) {
                                GPLog.pushLog("sendShareUrlToNative - result : " + result);

                                // The "https" test is covered by the "http" test, so any result
                                // containing "http" passes.
                                if (result.contains("http") || result.contains("https")) {
                                    String shareURL = result.replaceAll("\"", "") ;
                                    GPLog.pushLog("sendShareUrlToNative - result : " + shareURL);

                                    // 링크 공유
                                    pushShareLink(shareURL) ;
                                }
                            }
                        });
                    }
                });
            }

            // ========================================================
            // 다운로드
            // ========================================================
            ImageView buttonDownload = findViewById(R.id.imageview_main_menu_download) ;
            if ( buttonDownload != null ) {
                buttonDownload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushDownload() ;
                    }
                });
            }

            // ========================================================
            // 스크린샷
            // ========================================================
            ImageView buttonScreenshot = findViewById(R.id.imageview_main_menu_screenshot) ;
            if ( buttonScreenshot != null ) {
                buttonScreenshot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 스크린샷 처리, 메뉴는 pushShare 에서 숨김
                        pushShare() ;
                    }
                });
            }

            // ========================================================
            // 메뉴
            // ========================================================
            layoutMenu = findViewById(R.id.layout_main_menu) ;
            if ( layoutMenu != null ) {

                // The menu starts hidden; each toggleMenu call makes it visible before sliding it.
                layoutMenu.setVisibility(View.INVISIBLE);

                // 뷰 옵저버 리스너 설정
                layoutMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // menuWidth sets how far the menu slides in toggleMenu.
                        menuWidth = layoutMenu.getWidth() ;
                    }
                });

                TextView version = findViewById(R.id.textview_version) ;
                if ( version != null ) {
                    String text = "" ;
                    version.setText(text);
                }
            }
        }
    }

    /** 홈페이지 로딩 */
    protected void loadUrl() {

        webviewMain = findViewById(R.id.webview_common);

        // Nothing is configured or loaded when the address is empty or the layout has no WebView.
        if ( url.length() > 0 && webviewMain != null ) {

            // loadUrl is called from onCreate on the UI thread, so runOnUiThread runs this block
            // at once instead of queuing it. The chrome client set after it is therefore installed
            // right after these settings.
            runOnUiThread(new Runnable() {
                @SuppressLint({"NewApi", "JavascriptInterface"})
                @Override
                public void run() {
                    webviewMain.setVisibility(View.VISIBLE);
                    webviewMain.setBackgroundColor(Color.WHITE);

                    // 자바스크립트 인터페이스 추가 (URL 받기)
                    webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");

                    // 비율 설정
                    webviewMain.setInitialScale(1);

                    // 캐쉬 설정
                    webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // 캐쉬 비사용 설정
                    webviewMain.getSettings().setAppCacheEnabled(false);

                    // 자바스크립트 사용
                    webviewMain.getSettings().setJavaScriptEnabled(true);

                    // 뷰포트 설정
                    webviewMain.getSettings().setUseWideViewPort(true);

                    // URL 호출
                    webviewMain.loadUrl(url);

                    // 확대 축소 사용 여부
                    webviewMain.getSettings().setSupportZoom(true);
                    // 확대 축소 컨트롤 표시 여부
                    webviewMain.getSettings().setBuiltInZoomControls(true);
                    // 확대 축소 컨트롤 화면 표시 여부
                    webviewMain.getSettings().setDisplayZoomControls(false);

                    // 웹 클라이언트 설정
                    webviewMain.setWebViewClient(new WebViewClient() {
                        public void onPageStarted(WebView view, String url) {
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            GPLog.pushLog("url : "+url) ;

                            // After each load the finished page address sets two static flags. The
                            // listed report pages turn file download off and every other page
                            // turns it on; toggleMenu reads availableFileDownload when it shows
                            // the download entry.
                            if ( url.contains("user/kbo3.aspx") || url.contains("game/kbo3.aspx") || url.contains("kbo/user/detail/Retention.aspx") ) {
                                AppManager.availableFileDownload = false ;
                            }else {
                                AppManager.availableFileDownload = true ;
                            }

                            // On the main page and the settings page the menu is disabled, which
                            // makes toggleMenu ignore swipes and buttons there.
                            if ( url.contains("main.aspx") || url.contains("setting/setting_01.aspx")) {
                                AppManager.availableMenu = false ;
                            }else {
                                AppManager.availableMenu = true ;
                            }
                        }
                    });
                }
            });

            // 웹 크롬 클라이언트 설정
            webviewMain.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                    GPLog.pushLog("[onJsAlert] view : " + view + " url : " + url + " message : " + message + " result : " + result);

                    // Confirming the alert and returning true tells the WebView the alert is
                    // handled, so no dialog is shown and the script goes on; the message is only
                    // logged.
                    result.confirm() ;

                    return true;
                }
            });
        }
    }

    /** 메뉴 토글 처리 */
    private void toggleMenu() {

        // 사용자 메뉴 상태 검사
        if ( AppManager.availableMenu == true && isAnimating == false && layoutMenu != null && buttonBack != null ) {

            // 애니메이션 상태 설정
            isAnimating = true ;

            // 메뉴 보기 상태 설정
            isShowMenu = !isShowMenu ;

            // 메뉴 표시 활성화
            layoutMenu.setVisibility(View.VISIBLE);

            // 지연 동작 설정
            long delay = 500 ;

            // 메뉴 보기 상태 검사
            if ( isShowMenu == true ) {

                // When the menu opens, the download icon follows availableFileDownload and its
                // label copies the icon's visibility, so the label never shows without the icon.
                ImageView buttonDownload = findViewById(R.id.imageview_main_menu_download) ;
                if ( buttonDownload != null ) {
                    buttonDownload.setVisibility(AppManager.availableFileDownload == true ? View.VISIBLE : View.INVISIBLE) ;
                    findViewById(R.id.textview_main_menu_download).setVisibility(buttonDownload.getVisibility()) ;
                }

                // The menu is placed at the right edge and slides in by animating translationX to
                // viewWidth minus menuWidth. With 1080 and 300 it moves from 1080 to 780 over 500
                // ms; closing below runs the same path in reverse.
                layoutMenu.setX(viewWidth) ;
                layoutMenu.animate().setDuration(delay).translationX(viewWidth - menuWidth).start();

            }else {

                if ( buttonBack != null ) {
                    // When closing, the back button is hidden at once; when opening, it appears
                    // only after the slide.
                    buttonBack.setVisibility(View.INVISIBLE);
                }

                layoutMenu.setX(viewWidth-menuWidth) ;
                layoutMenu.animate().setDuration(delay).translationX(viewWidth).start();

            }

            // 지연 처리
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 500 ms slide, the back button takes its final state: it is visible
                    // only if the menu ended up open.
                    if ( buttonBack != null ) {
                        buttonBack.setVisibility(isShowMenu == true ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }, delay);

            // 애니메이션 상태 설정
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAnimating clears 1000 ms after the toggle (500 + delay), so any toggle,
                    // screenshot or download request in that window is ignored.
                    isAnimating = false ;
                }
            }, 500 + delay);

        }
    }

    /** 뒤로 가기 처리 */
    private void pushBack() {
        GPLog.pushLog("pushBack") ;

        // 메뉴 숨김
        toggleMenu();
    }


    /** 이미지 공유 */
    private void pushShare() {
        // Ignored while the menu is animating. Otherwise the menu is toggled and the capture waits
        // 500 ms, the same length as the slide, so the screenshot is taken after the menu has
        // moved.
        if ( isAnimating == false ) {

            GPLog.pushLog("pushShare") ;

            // 메뉴 숨김
            toggleMenu();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String bmpPath = Util.saveScreenshotEx((Activity) mContext);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");
                    String shareBody =  Util.toStringFromResourceID(mContext, R.string.TEXT_SHARE_MESSAGE);

                    File imageFile = new File(mContext.getExternalFilesDir(null)+ "/BIS/", bmpPath);

                    String authority = mContext.getPackageName() + ".fileprovider";
                    GPLog.pushLog("[pushShare] provider : " + authority) ;

                    Uri screenshotUri = Uri.parse("file://" + bmpPath);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    GPLog.pushLog("[pushShare] uri : " + screenshotUri) ;

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, bmpPath);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    // The message body and the chooser title come from string resources.
                    startActivity(Intent.createChooser(sharingIntent, Util.toStringFromResourceID(mContext, R.string.TEXT_SHARE)));

                }
            }, 500) ;

        }
    }

    /** 링크 공유 */
    private void pushShareLink(final String url) {
        // Empty text and text without "http" are dropped. Accepted text is shared as plain text
        // through a chooser after 500 ms, which matches the slide length of the menu toggle the
        // share button starts just before this call.
        if ( url != null && url.length() > 0 ) {
            if ( url.contains("http") || url.contains("https") ) {

                GPLog.pushLog("pushShareLink") ;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // text/plain
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "공유하기");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

                        startActivity(Intent.createChooser(sharingIntent, "공유하기"));

                    }
                }, 500) ;

            }
        }
    }

    /** 다운로드 */
    private void pushDownload() {
        // Uses the same animation guard and menu toggle as pushShare, then asks the page for its
        // download address through sendExcelUrlToNative and logs the answer.
        if ( isAnimating == false ) {

            GPLog.pushLog("pushDownload") ;

            // 메뉴 숨김
            toggleMenu();

            // 다운로드 주소 요청
            webviewMain.evaluateJavascript("sendExcelUrlToNative()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    GPLog.pushLog("sendExcelUrlToNative - result : " + result);

                    if ( result.contains("http") == false ) {
                        if (result.contains("https")) {
                        }
                    }
                }
            });

        }
    }

    /** 이미지 저장 */
    private void pushScreenshot() {
        // Hides the menu, shows the completion toast at 400 ms and captures the screen at 500 ms,
        // so the toast appears 100 ms before saveScreenshot runs.
        if ( isAnimating == false ) {

            GPLog.pushLog("pushScreenshot") ;

            // 메뉴 숨김
            toggleMenu();

            // 완료 메시지 표시, 400
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.showToast(mContext, R.string.TEXT_COMPELETED_SAVE_SCREENSHOT) ;
                }
            }, 400) ;

            // 스크린샷 촬영
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.saveScreenshot((Activity)mContext) ;
                }
            }, 500) ;

        }
    }

    /** 공통 웹뷰 화면 이동 */
    private void showWebview() {
        // The next screen opens only inside the device-ID callback, and ADVERTISING_ID is read
        // there after that lookup has finished.
        Util.getDeviceUUID(mContext, new Util.CommonFinishHandler() {
            @Override
            public void didFinished(boolean isFinish) {

                int firstInstall = 0;
                int cntApp = Util.getCacheDataInt("first_install");
                // The first flag is 1 while the cached "first_install" count is below 2: a count
                // of 0 or 1 gives first=1, and 2 or more gives first=0.
                if (cntApp < 2) {
                    firstInstall = 1;
                }

                String uuid = Util.ADVERTISING_ID ;
                Intent intent = new Intent(mContext, CommonWebview.class);
                // The query carries the push token, the app version name, the advertising ID and
                // the first flag, in that order.
                String urlStr = String.format("%s/?pPushKey=%s&ver=%s&uuid=%s&first=%d", "https://qa-reports.example:10019", Push.pushToken, Util.getVersionName(mContext), uuid, firstInstall);
                intent.putExtra("url", urlStr);
                mContext.startActivity(intent);

                GPLog.pushLog("[showWebview] url : " + urlStr);
            }
        });
    }


}
