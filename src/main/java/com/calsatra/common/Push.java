/*
 * Holds the app's push setup and notification display as static helpers. initFirebase creates the
 * default Firebase app from the given ids. initPush records the context and calls
 * registerPushToken, which fetches the Firebase token, keeps it in pushToken and in the cache, and
 * shows the web view. sendNotification turns a Bundle from FCMListener into a system notification
 * whose tap goes to FCMReceiver and whose dismissal goes to FCMDismissReceiver.
 * receiveNotification reads the cached payload and open flag for a given activity, sharing state
 * with those classes through the push_extras and push_open cache keys.
 */
package com.calsatra.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;
import com.calsatra.bis.view.MainView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class Push {

    /**
     * Every notification uses this one id, so each new push replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Cache key under which the push token is stored.
     */
    public static final String REG_ID = "registration_id";

    /**
     * Set by registerPushToken and sent as pPushKey in the deep-link URL that FCMReceiver builds.
     */
    public static String pushToken = "";     // fcm pushkey
    public static String deepLinkUrl = "";

    private static Context mContext = null;

    /**
     * Initialize Firebase Type
     */
    public static void initFirebase(Context context, String appID, String apiKey) {
        // A null context skips setup without any log.
        if(context != null) {
            GPLog.pushLog("[GPPush] initFirebase");
            GPLog.pushLog("[GPPush] context : "+ context + " appId : "+ appID);

            FirebaseOptions.Builder builder = new FirebaseOptions.Builder()
                    .setApplicationId(appID)
                    .setApiKey(apiKey);

            // initializeApp with options and no name sets up the default app that
            // FirebaseInstanceId.getInstance relies on.
            FirebaseApp.initializeApp(context, builder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void initPush(Context context) {
        if(context != null) {
            mContext = context;

            getRegistrationId(context);
            GPLog.pushLog("[GPPush] initPush");

            registerPushToken();
        }
    }

    public static void registerPushToken() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        GPLog.pushLog("[registerPushToken] FirebaseInstanceId instance : " + instanceId);
        if(instanceId == null) {
            GPLog.pushLog("[registerPushToken] FirebaseInstanceId instance is null");
            return;
        }

        // getToken can return null while no token exists yet; FCMInstanceID.onTokenRefresh calls
        // this method again once a token arrives.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        GPLog.pushLog("[registerPushToken] pushToken : " + fcmToken);

        pushToken = fcmToken;

        storeRegistrationId(fcmToken);

        // Runs after the token is stored, so pushToken is already set when the web view is shown.
        MainView.showWebview();
    }

    /**
     * Stores the registration ID in the cache.
     *
     * @param regId
     *            registration ID
     */
    private static void storeRegistrationId(String regId) {
        Util.setCacheDataString(REG_ID, regId);
    }

    /**
     * Gets the cached registration ID.
     *
     * @return registration ID
     */
    private static String getRegistrationId(Context context) {
        String registrationId = Util.getCacheDataString(REG_ID);
        return registrationId;
    }

    private static void registerInBackground(Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    private static void sendRegistrationIdToBackend() {
    }

    public static void sendNotification(int interval, String message) {
    }

    /**
     * for server push.
     */
    public static void receiveNotification(Activity _activity) {
        GPLog.pushLog("[GPPush] receiveNotification - activity : " + _activity);
        String json = Util.getCacheDataString("push_extras");
        GPLog.pushLog("[GPPush] receiveNotification - json : " + json);

        // The payload is logged before this check, but a null activity returns before any parsing.
        if (_activity == null) {
            GPLog.pushLog("[receiveNotification] activity is null.");
            return;
        }

        // An empty cache means no payload is pending, and nothing else happens.
        if(json.length() > 0) {
            try {
                String linktype = "";
                String linkurl = "";
                String pushidx = "";

                JSONObject extras = new JSONObject(json);
                if(extras != null) {
                    // isNull is true for absent keys and for JSON null, so those fields stay empty
                    // instead of throwing.
                    if(!extras.isNull("linktype")) {
                        linktype = extras.getString("linktype");
                    }
                    if(!extras.isNull("linkurl")) {
                        linkurl = extras.getString("linkurl");
                    }
                    if(!extras.isNull("pushidx")) {
                        pushidx = extras.getString("pushidx");
                    }


                    GPLog.pushLog("[receiveNotification] linktype : " + linktype);
                    GPLog.pushLog("[receiveNotification] linkurl : " + linkurl);
                    GPLog.pushLog("[receiveNotification] pushIdx : " + pushidx);

                    // push_open is 1 only after FCMReceiver handled a tap; a new message or a
                    // dismiss resets it to empty.
                    String open = Util.getCacheDataString("push_open");
                    GPLog.pushLog("[receiveNotification] open : " + open);

                    if(pushidx != null && pushidx.length() > 0 && open != null && open.equals("1")) {
                    }

                    if(open != null && open.equals("1")) {
                    }

                    // finish
                    Util.setCacheDataString("push_open", "");

                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Display notification to notification center.
     * @param context
     * @param extras
     * @param iconID
     */
    @SuppressWarnings("deprecation")
    public static void sendNotification(Context context, Bundle extras, int iconID) {
        GPLog.pushLog("[sendNotification] sendNotification is started.");
        // Both null checks return before any work, so no notification is posted.
        if(extras == null) {
            GPLog.pushLog("[sendNotification] extras is null.");
            return;
        }
        if(context == null) {
            GPLog.pushLog("[sendNotification] context is null.");
            return;
        }

        String package_name = context.getPackageName();
        Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mIntent.putExtra("extras", extras);
        PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Every field defaults to "", and absent keys leave that value in place for the builders
        // below.
        String title = "", msg = "", ticker = "", bigmsg = "", bigImage = "",
                linktype = "", linkurl = "", deeplinkurl = "", sound = "", pushid = "";
        int badgeCount = 0;

        JSONObject payload = new JSONObject();
        // The keys mirror the Bundle built in FCMListener, which left out empty fields.
        if(extras.containsKey("title")) {
            title = extras.getString("title");
        }
        if(extras.containsKey("msg")) {
            msg = extras.getString("msg");
        }
        if(extras.containsKey("ticker")) {
            ticker = extras.getString("ticker");
        }
        if(extras.containsKey("bigmsg")) {
            bigmsg = extras.getString("bigmsg");
        }
        if(extras.containsKey("bigimage")) {
            bigImage = extras.getString("bigimage");
        }
        if(extras.containsKey("linktype")) {
            linktype = extras.getString("linktype");
        }
        if(extras.containsKey("linkurl")) {
            linkurl = extras.getString("linkurl");
        }
        if(extras.containsKey("deeplinkurl")) {
            deeplinkurl = extras.getString("deeplinkurl");
        }
        if(extras.containsKey("sound")) {
            sound = extras.getString("sound");
        }
        if(extras.containsKey("buildtype")) {
            extras.getString("buildtype");
        }
        if(extras.containsKey("pushid")) {
            pushid = extras.getString("pushid");
        }
        if(extras.containsKey("badge")) {
            // The badge count stays 0 when the key is absent.
            badgeCount = extras.getInt("badge");
        }

        Util.putStringToJSON(payload, "title", title);
        Util.putStringToJSON(payload, "msg", msg);
        Util.putStringToJSON(payload, "ticker", ticker);
        Util.putStringToJSON(payload, "bigmsg", bigmsg);
        Util.putStringToJSON(payload, "bigimage", bigImage);
        Util.putStringToJSON(payload, "linktype", linktype);
        Util.putStringToJSON(payload, "linkurl", linkurl);
        Util.putStringToJSON(payload, "deeplinkurl", deeplinkurl);
        Util.putStringToJSON(payload, "sound", sound);
        Util.putStringToJSON(payload, "pushid", pushid);

        GPLog.pushLog("[sendNotification] title : "+ title);
        GPLog.pushLog("[sendNotification] msg : "+ msg);
        GPLog.pushLog("[sendNotification] pushid : "+ pushid);
        GPLog.pushLog("[sendNotification] badgeCount : "+ badgeCount);


        NotificationCompat.Builder mBuilder = null;

        // A non-empty bigmsg selects an expandable BigTextStyle; otherwise only the title and msg
        // are shown.
        if (bigmsg.length() > 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(bigmsg);

            // From API 26 a notification must name a channel, so the channel is created first; its
            // visible name is the push title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel_id";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
                channel.setShowBadge(true);

                mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(iconID)
                        .setContentTitle(title)
                        .setStyle(style)
                        .setTicker(ticker)
                        .setContentText(msg)
                        .setNumber(badgeCount);
                mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            } else {
                // Below API 26 the builder without a channel is used.
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(iconID)
                        .setContentTitle(title)
                        .setStyle(style)
                        .setTicker(ticker)
                        .setContentText(msg)
                        .setNumber(badgeCount);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel_id";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
                channel.setShowBadge(true);

                mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(iconID)
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(msg)
                        .setNumber(badgeCount);
                mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            } else {
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(iconID)
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(msg)
                        .setNumber(badgeCount);
            }
        }

        if(sound.length() <= 0) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        else {
            mBuilder.setSound(Uri.parse("android.resource://"+ context.getPackageName() + "/raw/"+ sound));
        }

        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);
        // A tap goes to FCMReceiver and a swipe to FCMDismissReceiver, both as broadcasts carrying
        // NOTIFICATION_ID.
        mBuilder.setContentIntent(createTouchNotificationIntent(context, NOTIFICATION_ID));
        mBuilder.setDeleteIntent(createDismissNotificationIntent(context, NOTIFICATION_ID));

        // screen wakeup
        int currentapiVersion = Build.VERSION.SDK_INT;
        // From API 21, a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as the
        // notification arrives.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock localWakeLock = powerManager.newWakeLock( PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK , "TAG");
            localWakeLock.acquire(0);
        }

        // Built once here; this instance gets the badge and is the one posted when there is no big
        // image.
        Notification notify = mBuilder.build();
        // ShortcutBadger attaches the badge count to the built notification for launchers that
        // take the count from it.
        ShortcutBadger.applyNotification(context, notify, badgeCount);

        // Without bigimage the built notification is posted. With it, the image is fetched and a
        // BigPictureStyle is built from the same builder, which replaces any BigTextStyle set
        // above.
        if(bigImage.length() <= 0) {
            mNotificationManager.notify(NOTIFICATION_ID, notify);
        }
        else {
            Bitmap bmp = GPBitmapUrl.getBitmapFromURL(bigImage);
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle(mBuilder);
            bigPicStyle.bigPicture(bmp).setBigContentTitle(title).setSummaryText(msg);

            mNotificationManager.notify(NOTIFICATION_ID, bigPicStyle.build());
        }

        GPLog.pushLog("[sendNotification] finished to send notification.");
    }

    /**
     * The request code is notId and the flags are 0, so a matching existing PendingIntent is
     * reused; the dismiss and touch intents differ by target class, so they stay separate.
     */
    private static PendingIntent createDismissNotificationIntent(Context context, int notId) {
        Intent intent = new Intent(context, FCMDismissReceiver.class);
        intent.putExtra("com.gongames.notificationId", notId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notId, intent, 0);
        return pendingIntent;
    }

    private static PendingIntent createTouchNotificationIntent(Context context, int notId) {
        Intent intent = new Intent(context, FCMReceiver.class);
        intent.putExtra("com.gongames.notificationId", notId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notId, intent, 0);
        return pendingIntent;
    }
}
