/*
 * Collects timestamped log lines in a static in-memory list and echoes each one to logcat. Once a
 * TextView is attached, each line also goes to that view on the main thread. The singleton holds
 * only the view, while the list is static and shared, guarded by the synchronized static methods.
 * setTextviewLog must be called before lines can appear on screen, and lines pushed earlier are
 * not replayed into the view.
 */
package com.calsatra.bis.tool;

import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPLog {
    private final static int maxLogCount = 10000;

    private static String TAG = "GPLog";
    private static GPLog instance = null;

    private static ArrayList<String> logs = new ArrayList<String>();
    private TextView mTextviewLog;

    public static synchronized GPLog getInstance(){
        if(instance == null)
            instance = new GPLog();
        return instance;
    }

    public void setTextviewLog(TextView textview){
        if(textview != null) {
            mTextviewLog = textview;
            mTextviewLog.setText("");
            mTextviewLog.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    public static void pushLog(String log){
        if(log != null && log.length() > 0)
            pushLog(TAG, log);
    }

    public static synchronized void pushLog(String tag, String log){
        if(log.length() > 0){
            // The oldest line is dropped only once the list holds more than 10000, so it peaks at
            // 10001. At 10001, one line is removed and the new one added.
            if(logs.size() > maxLogCount)
                popLog();

            if(logs == null)
                logs = new ArrayList<String>();

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            // Stored and displayed lines start with "[yyyy-MM-dd HH:mm:ss] " in local time, while
            // logcat gets the text without that prefix.
            String fullLog = String.format("[%s] ",formattedDate);
            fullLog += log;
            logs.add(fullLog);

            appendLogInTextview(fullLog);
            Log.d(tag, log);
        }
    }

    public static synchronized void clearLogs(){
        if(logs.size() > 0)
            logs.clear();
    }

    public static synchronized String toLogString(){
        String ret = "";
        for(String log : logs){
            ret += log;
            ret += "\n";
        }
        return ret;
    }

    /**
     * Not synchronized itself; it is called only from the synchronized pushLog, which already
     * holds the lock.
     */
    private static void popLog(){
        logs.remove(0);
    }

    /**
     * Appends the line to the view given to setTextviewLog, on the main thread, since pushLog is
     * also called from background threads.
     */
    private static void appendLogInTextview(final String log){
        final TextView textview = getInstance().mTextviewLog;
        if(textview != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    textview.append(log + "\n");
                }
            });
        }
    }
}
