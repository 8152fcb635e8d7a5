/*
 * Keeps a capped in-memory list of timestamped log lines and writes each line to Logcat and, when
 * one was given, to a TextView. All log state is static and shared. The synchronized static
 * methods lock on the class, so lines pushed from several threads are added one at a time. Pushing
 * does nothing while SDKManager reports service mode 1. The singleton instance exists only to hold
 * the TextView.
 */
package com.calsatra.log.core;

import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.calsatra.log.manager.SDKManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPLog {
    private static String TAG = "GPLog";
    private static GPLog instance = null;
    private static ArrayList<String> logs = new ArrayList<String>();
    private TextView mTextviewLog;
    /**
     * Trimming runs only when the size already exceeds this, so the list settles at 10001 entries:
     * at 10001 one line is removed and one added.
     */
    private static final int maxLogCount = 10000;
    public static synchronized GPLog getInstance(){
        if(instance == null)
            instance = new GPLog();

        return instance;
    }
    /**
     * A null view is ignored and the earlier one kept. The view is cleared, so lines pushed before
     * this call are not shown in it. Call this on the main thread, since it touches the view.
     */
    public void setTextviewLog(TextView textviewLog){
        if(textviewLog != null) {
            mTextviewLog = textviewLog;
            mTextviewLog.setText("");
            mTextviewLog.setMovementMethod(new ScrollingMovementMethod());
        }
    }
    public static void pushLog(String log) {
        if(log != null && log.length() > 0) {
            pushLog(TAG, log);
        }
    }
    public static synchronized void pushLog(String tag, String log) {
        // Mode 1 drops every line, from the list as well as from Logcat.
        if(SDKManager.getServiceMode() == 1) //real
            return;
        if(log.length() > 0) {
            if(logs.size() > maxLogCount) {
                popLog();
            }

            if(logs == null){
                logs = new ArrayList<String>();
            }

            String fullLog;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            fullLog = String.format("[%s] ", formattedDate);
            fullLog += log;
            logs.add(fullLog);
            appendLogInTextview(fullLog);
            // The list and the view get the timestamped line, while Logcat gets the raw text under
            // the given tag.
            Log.d(tag, log);
        }
    }
    public static synchronized void clearLogs(){
        if(logs.size() > 0){
            logs.clear();
        }
    }
    /**
     * Each line ends with a newline, the last one too; an empty list gives an empty string.
     */
    public static synchronized String toLogString() {
        String ret = "";

        for(String log : logs) {
            ret += log;
            ret += "\n";
        }

        return ret;
    }
    /**
     * Appends the line to the view given to setTextviewLog, on the main thread, since pushLog is
     * also called from background threads.
     */
    private static void appendLogInTextview(final String newLogString){
        final TextView textview = getInstance().mTextviewLog;
        if(textview != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    textview.append(newLogString + "\n");
                }
            });
        }
    }
    private static void popLog() {
        logs.remove(0);
    }
}
