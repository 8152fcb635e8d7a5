/*
 * Holds the context and service mode shared by the SDK, and sends login, active and playtime
 * events as JSON POSTs to /api/log.aspx on a host chosen by the mode. The first host lookup made
 * with a context set also tries to write a version banner to GPLog. logForActive and
 * logForPlaytime work as a pair through the isActived flag and the cached stamps active_1 and
 * active_2: active marks a start, and the next playtime call sends the time since then. The
 * Network listeners here only log the outcome.
 */
package com.calsatra.log.manager;

import android.content.Context;

import com.calsatra.log.R;
import com.calsatra.log.core.GPLog;
import com.calsatra.log.core.Network;
import com.calsatra.log.core.Util;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    public static String TAG = "SDKManager";
    private static Context mContext = null;
    /**
     * -1 selects ALPHA, 0 BETA and any other value REAL, here and in getHostUrl; GPLog drops all
     * lines while it is 1.
     */
    private static int mServiceMode = -1;
    /**
     * Set by logForActive and cleared by logForPlaytime, so each active call lets at most one
     * playtime call go on.
     */
    private static boolean isActived = false;
    private static boolean isVersionShow = false;
    public static Context getContext(){ return mContext; }
    public static void setContext(Context context){ mContext = context; }
    public static int getServiceMode(){ return mServiceMode; }
    public static void setServiceMode(int serviceMode) {
        mServiceMode = serviceMode;
        // Logged after the assignment, so switching to 1 suppresses this line itself.
        GPLog.pushLog("[setServiceMode] serviceMode : " + serviceMode);
    }
    private static String getServiceModeString(){
        return ((mServiceMode == -1) ? "ALPHA" : ((mServiceMode == 0) ? "BETA" : "REAL"));
    }
    private static String getHostUrl(){
        // A null context returns an empty host before the flag is set, so the banner is tried
        // again later. The flag is set before the resource check, so past that point the banner is
        // tried only once.
        if(isVersionShow == false) {
            if(mContext == null){
                return "";
            }

            isVersionShow = true;

            if(Util.getContext() == null){
                Util.setContext(mContext);
            }

            if(mContext.getResources() == null){
                return "";
            }
            // sdk_version must hold a plain integer, or parseInt throws NumberFormatException out
            // of the calling log method.
            int versionCode = Integer.parseInt(mContext.getResources().getString(R.string.sdk_version));
            String versionName = "1.0.2";

            GPLog.pushLog("--------------------- LOGSDK -----------------------");
            GPLog.pushLog(String.format("SDK Version : %s(%d)", versionName, versionCode));
            GPLog.pushLog(String.format("Service Mode : %s", getServiceModeString()));
            GPLog.pushLog("----------------------------------------------------");
        }

        // Each mode's host is read from a setting whose default is the address below.
        return (mServiceMode == -1) ? System.getProperty("log.host.alpha", "http://203.0.113.10:10011") : ((mServiceMode == 0) ? System.getProperty("log.host.beta", "https://qa.log-service.example") : System.getProperty("log.host.real", "https://log-service.example"));
    }
    public static void logForLogin(String buildID){
        // With an empty host the URL is just the path, so requestHttp hits MalformedURLException
        // and didFailed gets null.
        String url = String.format("%s%s", getHostUrl(), "/api/log.aspx");
        JSONObject body = new JSONObject();
        try {
            String deviceUUID = Util.getDeviceUUID(mContext);

            body.put("build_type", "android");
            body.put("log_type", "login");
            body.put("log_value", "");
            body.put("app_version", Util.getVersionName(mContext));
            // build_id and uuid are left out of the body when empty; the other fields are always
            // sent.
            if(buildID.length() > 0)
                body.put("build_id", buildID);
            if(deviceUUID.length() > 0)
                body.put("uuid", deviceUUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GPLog.pushLog("[logForLogin] url : " + url + " body : " + body.toString());
        // The four-argument overload posts with no extra headers; Content-Type application/json is
        // among requestHttp's defaults.
        Network.sendAsyncRequestJSON(url, "POST", body.toString(), new Network.NetworkListener() {
            @Override
            public void didFinished(HttpResponse httpResponse, String body) {
                GPLog.pushLog("[logForLogin] result : " + body + " response : " + httpResponse);
                try {
                    // The reply is parsed only so that a non-JSON body gets logged; the parsed
                    // object is not read.
                    JSONObject response = new JSONObject(body);
                } catch (JSONException e) {
                    GPLog.pushLog("[logForLogin] exception : " + e);
                    e.printStackTrace();
                }
            }
            @Override
            public void didFailed(String message) {
                GPLog.pushLog("[logForLogin] error : " + message);
            }
        });
    }
    public static void logForActive(String buildID) {
        // The flag is raised before the throttle check, so even a throttled call enables the next
        // logForPlaytime.
        isActived = true;

        String url = String.format("%s%s", getHostUrl(), "/api/log.aspx");
        Long ts = Util.getCurrentTimestamp();
        // active_1 is stamped on every call, throttled or not, and is the start point that
        // logForPlaytime measures from.
        Util.setCacheDataLong("active_1", ts);
        Long ts2 = Util.getCacheDataLong("active_2");
        GPLog.pushLog("[logForActive] ts : " + ts);
        // active_2 holds the last sent active event. Example: a last send at 1000000 and now
        // 1030000 gives 30000, within 60000, so nothing is sent; at 1070000 it is sent and
        // active_2 becomes 1070000.
        if(ts2 > 0L && (ts - ts2) <= (1 * 60 * 1000)){
            GPLog.pushLog("[logForActive] Duplicate APIs will not be called within 1 minute.");
            return;
        }

        Util.setCacheDataLong("active_2", ts);

        JSONObject body = new JSONObject();
        try {
            String deviceUUID = Util.getDeviceUUID(mContext);
            body.put("build_type", "android");
            body.put("log_type", "active");
            body.put("log_value", "");
            body.put("app_version", Util.getVersionName(mContext));
            if(buildID.length() > 0)
                body.put("build_id", buildID);
            if(deviceUUID.length() > 0)
                body.put("uuid", deviceUUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GPLog.pushLog("[logForActive] url : " + url + " body : " + body.toString());
        Network.sendAsyncRequestJSON(url, "POST", body.toString(), new Network.NetworkListener() {
            @Override
            public void didFinished(HttpResponse httpResponse, String body) {
                GPLog.pushLog("[logForActive] result : " + body + " response : " + httpResponse);
                try {
                    JSONObject response = new JSONObject(body);
                } catch (JSONException e) {
                    GPLog.pushLog("[logForActive] exception : " + e);
                    e.printStackTrace();
                }
            }
            @Override
            public void didFailed(String message) {
                GPLog.pushLog("[logForActive] error : " + message);
            }
        });
    }
    public static void logForPlaytime(String buildID) {
        // Runs only after a logForActive since the previous playtime call; the flag is cleared
        // before any check, so an aborted call still uses it up.
        if(isActived == false)
            return;
        isActived = false;

        String url = String.format("%s%s", getHostUrl(), "/api/log.aspx");
        Long ts = Util.getCurrentTimestamp();
        Long diff = 0L;
        Long ts2 = Util.getCacheDataLong("active_1");
        if(ts2 <= 0L){
            GPLog.pushLog("[logForPlaytime] ts2 is lower than 0.");
            return;
        }
        else if(ts2 > ts){
            ts2 = ts;
            Util.setCacheDataLong("active_1", ts2);

            GPLog.pushLog("[logForPlaytime] ts2 is higher than ts.");
            return;
        }
        else {
            // Example: active_1 at 100000 and now at 400000 sends log_value "300000". active_1
            // then moves to 400000, so a later playtime counts only from this call.
            diff = ts - ts2;

            GPLog.pushLog("[logForPlaytime] ts : " + ts);
            GPLog.pushLog("[logForPlaytime] ts2 : " + ts2);
            GPLog.pushLog("[logForPlaytime] diff : " + diff);
            if(ts2 <= 0L){
                GPLog.pushLog("[logForPlaytime] ts2 is none.");
                return;
            }
            Util.setCacheDataLong("active_1", ts);
        }

        JSONObject body = new JSONObject();
        try {
            String deviceUUID = Util.getDeviceUUID(mContext);

            body.put("build_type", "android");
            body.put("log_type", "playtime");
            body.put("log_value", diff.toString());
            body.put("app_version", Util.getVersionName(mContext));
            if(buildID.length() > 0)
                body.put("build_id", buildID);
            if(deviceUUID.length() > 0)
                body.put("uuid", deviceUUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GPLog.pushLog("[logForPlaytime] url : " + url + " body : " + body.toString());
        Network.sendAsyncRequestJSON(url, "POST", body.toString(), new Network.NetworkListener() {
            @Override
            public void didFinished(HttpResponse httpResponse, String body) {
                GPLog.pushLog("[logForPlaytime] result : " + body + " response : " + httpResponse);
                try {
                    JSONObject response = new JSONObject(body);
                } catch (JSONException e) {
                    GPLog.pushLog("[logForPlaytime] exception : " + e);
                    e.printStackTrace();
                }
            }
            @Override
            public void didFailed(String message) {
                GPLog.pushLog("[logForPlaytime] error : " + message);
            }
        });
    }
}
