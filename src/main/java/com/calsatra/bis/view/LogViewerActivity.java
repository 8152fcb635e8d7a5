/*
 * Shows the log text held by GPLog in a read-only edit box, with buttons to reload it, clear it,
 * close the screen or send it by e-mail. onCreate builds the layout, wires the buttons in
 * initActivity, then fills the text once. Reload and clear both re-read GPLog.toLogString, so the
 * box shows the log as it was at the last tap.
 */
package com.calsatra.bis.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calsatra.bis.R;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;

public class LogViewerActivity extends Activity {

    private static String TAG = "LogViewerActivity" ;

    private Context mContext = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this ;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logviewer);
        
        initActivity() ;
        setLogTextView() ;
        
    }

    /**
     * Each button is looked up by id and skipped when the layout lacks it, so a layout missing one
     * of them still loads. Clearing empties GPLog first and only then re-renders, so the box shows
     * whatever the log holds after the clear.
     */
    protected void initActivity() {
        TextView btnReload = findViewById(R.id.textview_reload) ;
        if ( btnReload != null ) {
            btnReload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLogTextView() ;
                }
            });
        }
        TextView btnClearLog = findViewById(R.id.textview_clear) ;
        if ( btnClearLog != null ) {
            btnClearLog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GPLog.clearLogs() ;
                    setLogTextView() ;
                }
            });
        }
        TextView btnClose = findViewById(R.id.textview_close) ;
        if ( btnClose != null ) {
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish() ;
                }
            });
        }
        TextView btnEMail = findViewById(R.id.textview_email) ;
        if ( btnEMail != null ) {
            btnEMail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity finishes before the mail helper runs; the log text sent is read
                    // from GPLog at tap time.
                    finish() ;
                    Util.sendLogFileToEmail(GPLog.toLogString());
                }
            });
        }
    }

    /** 로그 텍스트 뷰 설정 */
    private void setLogTextView() {
        // 로그 텍스트뷰
        EditText logViewer = findViewById(R.id.edittext_log);
        // A null key listener blocks typing, while the EditText can still scroll and its text can
        // still be selected.
        if ( logViewer != null ) {
            // 조정 불가능 설정
            logViewer.setKeyListener(null);
            // 로그 텍스트 설정
            String logs = GPLog.toLogString() ;
            logViewer.setText(logs);
        }
    }
    
    
}
