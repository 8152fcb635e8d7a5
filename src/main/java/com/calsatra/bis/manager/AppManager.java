/*
 * Static helpers that a host app calls around startup. They request storage and camera
 * permissions, show a terms screen at most once per cached period, check a remote version list and
 * prompt the user to update, open a promotion web view and set the launcher badge count. The
 * methods share static contexts. showAgreementView records its argument in rootView, while the
 * version-check reply handler and updateBadgeCount act through mContext, which must already be set
 * for them to do anything. checkVersionInfo runs asynchronously, and its outcome shows only as
 * alerts and as isCheckUpdate being reset to false.
 */
package com.calsatra.bis.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calsatra.bis.R;
import com.calsatra.log.core.Network;
import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.AgreementView;
import com.ralvatix.promotion.GPPromotion;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    public static String TAG = "AppManager";

    /**
     * Set to the context of each showAgreementView call whose context is non-null.
     */
    public static Context rootView = null;

    /**
     * Used by updateBadgeCount and by the version-check reply and alert handlers. Nothing in this
     * class assigns it, so callers set it first; while it is null, those paths only log or do
     * nothing.
     */
    public static Context mContext = null;

    /**
     * Reset to false when a version check ends without a prompt, when the reply fails to parse, or
     * when the user answers an update prompt; a network failure leaves it as it was. In this class
     * it is otherwise only read for logging.
     */
    public static boolean isCheckUpdate = false;
    public static boolean availableMenu = false;
    public static boolean availableFileDownload = false;

    /**
     * Permission Check (API >= 23(Andoird 6.0))
     * @param context
     * @return boolean
     */
    public static boolean  checkPermissions(Context context){
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        final int REQUEST_CODE = 0;

        // True means a request was sent, not that anything was granted. It stays false for a null
        // context and below API 23, where these permissions are granted at install time.
        boolean result = false;

        if(context != null){
            int currentapiVersion = Build.VERSION.SDK_INT;
            if(currentapiVersion < Build.VERSION_CODES.M){
                GPLog.pushLog("[checkPermissions] currentapiVersion is under API 23.");
            }else{
                int permissionCheck = 0;
                if(context != null){
                    permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionCheck += ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionCheck += ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                }

                // The context must be an Activity because the request is made from it. All three
                // permissions are asked for on every call, and the user's answer arrives later in
                // that activity's onRequestPermissionsResult with request code 0.
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_CODE);
                result = true;
            }
        }

        return result;
    }

    /**
     * GoApp Terms
     * @param context
     */
    public static void showAgreementView(Context context) {
      if(context != null){
          // Recorded before the cache check, so rootView is updated even when the terms screen is
          // not shown.
          rootView = context;

          String checkedAgreeKeyString = "agreeterms";
          // The value under "agreeterms" is read as a timestamp in the same units as
          // Util.getCurrentTimestamp. A missing or empty value, or one not above zero, means the
          // screen is shown.
          String cache = Util.getCacheDataString(checkedAgreeKeyString);
          Long timestamp = Util.getCurrentTimestamp();

          Long cacheLong = 0L;

          GPLog.pushLog("[showAgreementView] cache : " + cache);
          GPLog.pushLog("[showAgreementView] current : " + timestamp);
          // 기존에 약관에 대한 정보를 가지고 있고,
          if(cache != null && cache.length() > 0){
              cacheLong = Long.parseLong(cache);
              if(cacheLong > 0){
                  // Skips the screen while the current time is within 2592000 of the cached value;
                  // that is 30 × 24 × 60 × 60, thirty days when timestamps are in seconds. With a
                  // cache of 1000, the screen stays hidden up to 2593000 and appears again from
                  // 2593001.
                  if(timestamp <= cacheLong + 2592000L)
                          return;
              }
          }

          // 약관에 대한 정보가 없는 경우

          // 타임스탬프가 1달 이 지나버린 경우


          /* 약관 화면 */
          Intent intent = new Intent(context, AgreementView.class);
          // Only launches AgreementView; this method does not write the "agreeterms" value itself.
          context.startActivity(intent);
      }
    }

    /**
     * Compare app version.
     * @param url
     * @param target
     * @param context
     */
    public static void checkVersionInfo(String url, final String target, final Context context) {
        // A null context ends the call silently, and an empty url is only logged.
        if(context != null ){
            if(url.length() <= 0) {
                GPLog.pushLog("checkVersionInfo : url is empty.");
            }else{
                GPLog.pushLog("checkVersionInfo : " + url);
                GPLog.pushLog("checkVersionInfo - context : " + context);
                GPLog.pushLog("checkVersionInfo - isCheckUpdate : " + isCheckUpdate);
                // The request is asynchronous and this method returns at once. The reply is
                // handled through mContext, while the context argument is used only to show the
                // alerts.
                Network.sendAsyncRequest(url, new Network.NetworkListener() {
                    @Override
                    public void didFinished(HttpResponse response, String result) {
                        GPLog.pushLog("[checkVersionInfo] didFinished : " + result);

                        // Without mContext the installed version cannot be read, so the reply is
                        // dropped and isCheckUpdate keeps its value.
                        if(mContext == null)
                            GPLog.pushLog("[checkVersionInfo] mContext is null.");
                        else{
                            try {
                                JSONObject item = new JSONObject(result);
                                // The "AppVersionInfo" value is read as a string and parsed as a
                                // JSON array of entries. A reply without it goes straight to the
                                // reset after the loop.
                                if (!item.isNull("AppVersionInfo")) {
                                    PackageInfo pInfo = null;
                                    try {
                                        pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The installed package's versionName is what every listed
                                    // version is compared against.
                                    final String versionName = pInfo.versionName;
                                    GPLog.pushLog("[checkVersionInfo] versionName : " + versionName);

                                    final String listText = item.getString("AppVersionInfo");
                                    JSONArray list = new JSONArray(listText);
                                    // Entries are scanned in order, and the first one that matches
                                    // and is newer shows a prompt and ends the handler, so later
                                    // entries are ignored. Each missing or null field keeps its
                                    // default of an empty string or false.
                                    for (int i = 0; i < list.length(); i++) {
                                        final JSONObject data = list.getJSONObject(i);
                                        if (data != null) {
                                            String app = "";
                                            String platform = "";
                                            String version = "";
                                            String link = "";
                                            String message = "";
                                            boolean isForce = false; // 강제 업데이트 flag.

                                            if (!data.isNull("app"))
                                                app = data.getString("app");
                                            if (!data.isNull("platform"))
                                                platform = data.getString("platform");
                                            if (!data.isNull("version"))
                                                version = data.getString("version");
                                            if (!data.isNull("link"))
                                                link = data.getString("link");
                                            if (!data.isNull("message"))
                                                message = data.getString("message");
                                            if (!data.isNull("force"))
                                                isForce = data.getBoolean("force");

                                            // Any platform value other than "ios", including an
                                            // empty one, is treated as this app's platform, and
                                            // app must equal target exactly.
                                            if (!platform.equals("ios")) {
                                                if (target.equals(app)) {
                                                    // The entry's link is used as a package name. If
                                                    // that package is installed it is launched;
                                                    // otherwise a second alert offers link2 from the
                                                    // same entry, opened with ACTION_VIEW.
                                                    final String gapps = link;
                                                    // Versions are compared part by part, so "1.3.0" is
                                                    // newer than "1.2.10".
                                                    GPLog.pushLog("[checkVersionInfo] v1 : " + version + " v2 : " + versionName);
                                                    // Only a strictly greater listed version prompts. An
                                                    // equal version, such as "2.0" against "2.0.0", or
                                                    // an older one falls through to the next entry.
                                                    if (compareVersions(version, versionName) > 0) {
                                                        // A forced update passes only the go-to-store button
                                                        // to the alert, while the optional branch also
                                                        // passes a decline button. Either answer resets
                                                        // isCheckUpdate, and only the store button leads on.
                                                        if (isForce) {
                                                            GPLog.pushLog("[checkVersionInfo] Update is required. isForce : " + isForce);
                                                            Util.showAlert(message, R.string.string_go_appstore, context, new Util.CommonCodeHandler() {
                                                                @Override
                                                                public void didReceivedCode(int code) {
                                                                    isCheckUpdate = false;

                                                                    if (code == R.string.string_go_appstore) {
                                                                        if (Util.isInstalledApp(mContext, gapps)) {
                                                                            Util.runPackage(mContext, gapps);
                                                                        } else {
                                                                            GPLog.pushLog("[checkVersionInfo] GAPPS is not intalled.");
                                                                            // The alert tells the user, in Korean, that GAPPS is
                                                                            // not installed and that pressing yes opens its
                                                                            // install page.
                                                                            String message = "GAPPS가 설치되어 있지 않습니다.\n GAPPS를 설치하시기 바랍니다. \n예를 누르시면 GAPPS 설치 페이지로 이동합니다.";
                                                                            Util.showAlert(message, context, new Util.CommonCodeHandler() {
                                                                                @Override
                                                                                public void didReceivedCode(int code) {
                                                                                    String url2 = "";
                                                                                    try {
                                                                                        // The entry captured from the loop supplies the
                                                                                        // install link, which is read only when the user
                                                                                        // reaches this alert.
                                                                                        url2 = data.getString("link2");
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                    intent.setData(Uri.parse(url2));
                                                                                    mContext.startActivity(intent);
                                                                                }
                                                                            });
                                                                        }
                                                                    }

                                                                }
                                                            });
                                                            // Returning here skips the reset after the loop, so
                                                            // isCheckUpdate stays set until the user answers the
                                                            // prompt.
                                                            return;
                                                        } else {
                                                            GPLog.pushLog("[checkVersionInfo] Update is required. isForce : " + isForce);
                                                            Util.showAlert(message, R.string.string_go_appstore, R.string.string_no_appstore, context, new Util.CommonCodeHandler() {
                                                                @Override
                                                                public void didReceivedCode(int code) {
                                                                    isCheckUpdate = false;

                                                                    if (code == R.string.string_go_appstore) {
                                                                        if (Util.isInstalledApp(mContext, gapps)) {
                                                                            Util.runPackage(mContext, gapps);
                                                                        } else {
                                                                            GPLog.pushLog("[checkVersionInfo] GAPPS is not intalled.");
                                                                            String message = "GAPPS가 설치되어 있지 않습니다.\n GAPPS를 설치하시기 바랍니다. \n예를 누르시면 GAPPS 설치 페이지로 이동합니다.";
                                                                            Util.showAlert(message, context, new Util.CommonCodeHandler() {
                                                                                @Override
                                                                                public void didReceivedCode(int code) {
                                                                                    String url2 = "";
                                                                                    try {
                                                                                        url2 = data.getString("link2");
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                    intent.setData(Uri.parse(url2));
                                                                                    mContext.startActivity(intent);
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Reached when no entry needs an update or the list field is
                                // absent, ending the check without a prompt.
                                isCheckUpdate = false;
                            } catch (JSONException | NumberFormatException e) {
                                // A missing or non-numeric version ends the check like a bad list.
                                e.printStackTrace();
                                isCheckUpdate = false;
                            }
                        }

                    }

                    @Override
                    public void didFailed(String error) {
                        GPLog.pushLog("[checkVersionInfo] didFailed : " + error);
                    }
                });
            }
        }

    }

    /**
     * Compares dotted versions part by part; a missing part counts as 0. Throws
     * NumberFormatException for a part that is not a number.
     */
    private static int compareVersions(String v1, String v2) {
        // split takes a regex, so the dot is escaped. An empty string splits into one empty part,
        // which parseInt rejects.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            // Parts are compared as integers, not as text, and the shorter version is padded with
            // zeros. "3" against "2.9.9" gives 1 at the first part, while "1.0" against "1"
            // reaches the end and returns 0.
            int c = Integer.compare(i < p1.length ? Integer.parseInt(p1[i]) : 0, i < p2.length ? Integer.parseInt(p2[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    /**
     * ShowWebview
     * @param url
     * @param isFull
     * @param context
     */
    public static void ShowWebview(String url, boolean isFull, Context context) {
        // Delegates to GPPromotion with all arguments passed through as given.
        GPPromotion.ShowWebview(url, isFull, context);
    }

    /**
     * Update badge
     * @param count
     */
    public static void updateBadgeCount(int count) {
        // Nothing happens, not even logging, until mContext is set.
        if(mContext != null){
            GPLog.pushLog("[updateBadgeCount] count : " + count);
            if(count <= 0) {
                // On Android 8 and later the count is carried by a notification, so clearing it
                // means cancelling notifications. cancelAll removes every notification this app
                // has posted, not only the badge one.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
                ShortcutBadger.removeCount(mContext);
                GPLog.pushLog("[updateBadgeCount] remove count.");
            }else{
                // ShortcutBadger sets the count on launchers it supports. On Android 8 and later
                // the notification below is also posted, so launchers that badge from
                // notifications show the number.
                ShortcutBadger.applyCount(mContext, count);

                // A fixed id means each call replaces the previous badge notification instead of
                // adding another.
                final int NOTIFICATION_ID = 0;
                String NOTIFICATION_CHANNEL = "notification_channel";

                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.cancelAll();
                    // The notification is kept as unobtrusive as the builder allows: blank title
                    // and text, minimum priority, private visibility and a silent channel.
                    // setNumber carries the count shown on the badge.
                    Notification.Builder builder = new Notification.Builder(mContext)
                            .setContentTitle(" ")
                            .setContentText("")
                            .setAutoCancel(false);

                    builder.setNumber(count);
                    builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                    builder.setSmallIcon (R.mipmap.ic_launcher);
                    builder.setPriority(Notification.PRIORITY_MIN);
                    builder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
                    builder.setChannelId(NOTIFICATION_CHANNEL);
                    Notification notification = builder.build();

                    // On Android 8 and later the channel must exist before notify, or the
                    // notification is not shown. Creating it again with the same id on later calls
                    // is allowed, and Android keeps the importance and badge settings from the
                    // first creation.
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL, "notify",NotificationManager.IMPORTANCE_MIN);
                    mChannel.setShowBadge(true);
                    mChannel.setSound(null,null);

                    notificationManager.createNotificationChannel(mChannel);
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

    }
}
