package com.calsatra.bis.manager;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.common.Push;
import com.calsatra.log.core.Network;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the API server, on the host that checkAppPermission uses.
 */
public class APIManager {
    public static String TAG = "APIManager";

    /**
     * Asks the API server how many pushes are unread for this push key, sets the launcher badge
     * to that count and hands it to the handler; the handler gets 0 when the request fails.
     */
    public static void requestPushBadgeCount(final Util.CommonCodeHandler handler) {
        String host = System.getProperty("bis.api.host", "https://api-qa.example");
        String url = String.format("%s/api/pushBadgeCount.aspx", host);

        JSONObject json = new JSONObject();
        try {
            json.put("build_id", "bis");
            json.put("push_key", Push.pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GPLog.pushLog("[requestPushBadgeCount] url : " + url + " body : " + json.toString());

        Network.sendAsyncRequestJSON(url, "POST", json.toString(), new Network.NetworkListener() {
            @Override
            public void didFinished(HttpResponse response, String result) {
                GPLog.pushLog("[requestPushBadgeCount] result : " + result);
                int count = 0;
                try {
                    count = new JSONObject(result).getInt("count");
                    AppManager.updateBadgeCount(count);
                } catch (JSONException e) {
                    GPLog.pushLog("[requestPushBadgeCount] exception : " + e);
                }
                handler.didReceivedCode(count);
            }

            @Override
            public void didFailed(String error) {
                GPLog.pushLog("[requestPushBadgeCount] error : " + error);
                handler.didReceivedCode(0);
            }
        });
    }
}
