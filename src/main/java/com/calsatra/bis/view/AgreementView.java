/*
 * Shows the terms screen without a title bar. Tapping agree stores the agreement time in the cache
 * under agreeterms, then closes the screen.
 */
package com.calsatra.bis.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.calsatra.bis.R;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;

public class AgreementView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀 숨김 처리
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);

        // 동의 버튼 : 동의 시각(초) 저장, 30일간 약관 화면 생략
        Button buttonAgree = findViewById(R.id.button_agree) ;
        if ( buttonAgree != null ) {
            buttonAgree.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time is stored as a decimal string of seconds, because this Util's
                    // timestamp is the clock in milliseconds divided by 1000, as UtilTest checks.
                    Util.setCacheDataString("agreeterms", String.valueOf(Util.getCurrentTimestamp()));
                    GPLog.pushLog("[AgreementView] agreed");
                    finish() ;
                }
            });
        }
    }
}
