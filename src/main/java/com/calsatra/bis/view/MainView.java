/*
 * Gives the activity's context to the app's static helpers, counts launches in the cache and
 * starts push setup. showWebview opens the shared web view on one of two addresses: a pending deep
 * link if one is set, or else the main page address. That address is built from the push key,
 * version name, device id and a first-run flag. After that it opens the terms screen. loadUrl
 * records a deep link and passes it to the web view that is already open.
 */
package com.calsatra.bis.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.calsatra.bis.R;
import com.calsatra.bis.manager.AppManager;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.Push;
import com.calsatra.log.manager.SDKManager;

public class MainView extends Activity {

    /** 메인 화면 컨텍스트 */
    private static Context mContext = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 컨텍스트 설정
        mContext = this ;
        // These static contexts are set first because showWebview and the helpers it calls read
        // them later, from outside this activity.
        Util.setContext(this);
        AppManager.mContext = this ;
        SDKManager.setContext(this);

        // 타이틀 숨김 처리
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 실행 횟수 저장 (first_install < 2 이면 첫 실행)
        int cntApp = Util.getCacheDataInt("first_install");
        // A missing key reads as -1, so it is raised to 0 before adding one. The first launch
        // stores 1 and the second stores 2.
        Util.setCacheDataInt("first_install", (cntApp < 0 ? 0 : cntApp) + 1);

        // 푸시 초기화, 토큰 등록 후 showWebview 호출
        Push.initFirebase(this, getString(R.string.firebase_app_id), getString(R.string.firebase_api_key));
        Push.initPush(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Push.receiveNotification(this);
    }

    /** 공통 웹뷰 화면 이동, 딥링크가 있으면 딥링크 주소 */
    public static void showWebview() {
        // showWebview is static, so it works from the context saved by the most recent onCreate.
        // It relies on a MainView having been created first.
        final Context context = mContext ;
        Util.getDeviceUUID(context, new Util.CommonFinishHandler() {
            @Override
            public void didFinished(boolean isFinish) {
                String urlStr = Push.deepLinkUrl ;
                if ( urlStr == null || urlStr.length() <= 0 ) {
                    int firstInstall = 0;
                    // By this point onCreate has already incremented the count, so a value below 2
                    // means this is the first launch. Only then is first=1 sent.
                    if (Util.getCacheDataInt("first_install") < 2) {
                        firstInstall = 1;
                    }
                    urlStr = String.format("%s/?pPushKey=%s&ver=%s&uuid=%s&first=%d", "https://qa-reports.example:10019", Push.pushToken, Util.getVersionName(context), Util.ADVERTISING_ID, firstInstall);
                }

                Intent intent = new Intent(context, CommonWebview.class);
                intent.putExtra("url", urlStr);
                context.startActivity(intent);

                GPLog.pushLog("[showWebview] url : " + urlStr);

                // 약관 화면은 메인 화면 위에 표시
                AppManager.showAgreementView(context);
            }
        });
    }

    /** 딥링크 로딩, 메인 화면이 없으면 showWebview 에서 사용 */
    public static void loadUrl(String url) {
        Push.deepLinkUrl = url ;
        CommonWebview.loadUrlEx(url);
    }
}
