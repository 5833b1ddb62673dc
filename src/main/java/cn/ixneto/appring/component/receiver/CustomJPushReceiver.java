/*
 * Handles JPush broadcasts and sends each one to a handler based on its action. Custom messages
 * are parsed with Gson into a local notification. Received notifications are sorted by a numeric
 * "type" in their extras: they bump a per-child voice counter, fire a callback, or open a notice
 * screen when the app is in front. Opened notifications launch an activity chosen by type and by
 * whether the app is in front. The two static callbacks are set from elsewhere through the setters
 * and read on each broadcast.
 */
package cn.ixneto.appring.component.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.CustomJPushBean;
import cn.ixneto.appring.ui.chat.ChatMenuActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.utils.NotificationHelper;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJPushReceiver extends BroadcastReceiver {
    private static final String TAG = CustomJPushReceiver.class.getSimpleName();
    /**
     * Static because the system creates a new receiver for every broadcast. It is set through
     * setVoiceCallback, and while it is null a voice notification only updates the counter and
     * stays in the tray.
     */
    private static VoiceCallback voiceCallback = null;
    /**
     * While this is null, a type 13 notification is only cleared and nothing else is told.
     */
    private static ActionCallback actionCallback = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.log(TAG,
                "onReceive,action-->" + intent.getAction() + ",extras-->"
                        + intent.getExtras());
        String action = intent.getAction();

        // Each action goes to at most one handler. Registration only logs, and unknown actions are
        // logged and dropped.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Logger.log(TAG, "JPush user registered successfully");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Logger.log(TAG, "received custom msg");
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Logger.log(TAG, "received notification");
            handleNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Logger.log(TAG, "user opened the notification");
            handleNotificationOpened(context, bundle);
        } else {
            Logger.log(TAG, "unhandled intent " + action);
        }
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Logger.log(TAG, "title:" + title + ",message:" + message);

        String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // This parse only logs Title, Content and Type. A missing key throws JSONException, which
        // is printed and does not stop the Gson path below.
        try {
            JSONObject mJSONObject = new JSONObject(extrasJson);
            String myTitle = mJSONObject.getString("Title");
            String myContent = mJSONObject.getString("Content");
            String myType = mJSONObject.getString("Type");
            Logger.log(TAG, "myTitle:" + myTitle +
                    ",myContent:" + myContent +
                    ",myType:" + myType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log(TAG, "extras:" + extrasJson);

        //分解extras
        Gson gson = new Gson();
        // Gson returns null for null or empty input. That case is caught by the null check, so no
        // notification is shown.
        CustomJPushBean bean = gson.fromJson(extrasJson,CustomJPushBean.class);
        if (bean == null) {
            Logger.log(TAG, "Unexpected: empty extras. Give up");
            return;
        }
        Logger.log(TAG, "bean.getTitle()=" + bean.getTitle() +
                ",bean.getContent()=" + bean.getContent()+
                ",bean.getType()=" + bean.getType());

        // The notification is shown before the title check. That check uses the SDK title, not the
        // bean's, and only logs.
        NotificationHelper.showPushNotification(context, bean);

        if (ChinaPhoneUtils.isBlank(title)) {
            Logger.log(TAG, "Unexpected: empty title (friend). Give up");
        }
    }

    private void handleNotificationReceived(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.log(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.log(TAG, "message : " + message);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.log(TAG, "extras : " + extra);

        // The id lets a handler remove just this notification from the tray once its content has
        // been handled.
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        if (extra != null) {
            try {
                JSONObject extraJson = new JSONObject(extra);
                // "type" arrives as a string and is parsed, so "9" becomes 9 and takes the voice
                // branch. A non-numeric type throws NumberFormatException, which is caught below.
                switch (Integer.parseInt(extraJson.getString("type"))) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        int childId = extraJson.getInt("childid");
                        handleVoiceNotification(context, notifactionId, childId);
                        break;
                    case 13:
                        handleCloseNotification(context, notifactionId, extraJson);
                        break;
                    case 14:
                        // Types 14 and 15 open their screen only while the app is in front.
                        // Otherwise the notification stays, and tapping it sends the brief through
                        // SplashActivity in handleNotificationOpened.
                        if (isAppForeground(context)) {
                            String brief = extraJson.getString("brief");
                            openWeatherNotify(context, notifactionId, brief);
                        }
                        break;
                    case 15:
                        if (isAppForeground(context)) {
                            openMagicNotify(context, notifactionId, extraJson.getString("brief"));
                        }
                        break;
                    default:

                        break;
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // Older payloads carry a "voice" flag instead of a type
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    String voice = extraJson.getString("voice");
                    if (voice.equalsIgnoreCase("yes")) {
                        int childId = extraJson.getInt("childid");
                        handleVoiceNotification(context, notifactionId, childId);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Invoked after the unread counter has been stored, so the listener sees the new count.
     */
    public interface VoiceCallback {
        public void onVoiceRead();
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Replaces any earlier listener, and passing null unregisters it.
     */
    public static void setVoiceCallback(VoiceCallback callback) {
        voiceCallback = callback;
    }

    public static void setActionCallback(ActionCallback callback) {
        CustomJPushReceiver.actionCallback = callback;
    }

    /**
     * The callback runs first, then the notification is cleared. Clearing happens even when no
     * callback is registered.
     */
    private void handleCloseNotification(Context context, int notificationId, JSONObject extraJson) {
        if (actionCallback != null) actionCallback.onAction();
        JPushInterface.clearNotificationById(context, notificationId);
    }

    /**
     * Child 42 gives the key "42Voice_Num_Key", so a stored count of 2 becomes 3 in the
     * "sp_jpush_name" preferences. The notification is removed only when a listener exists to take
     * the update.
     */
    private void handleVoiceNotification(Context context, int notificationId, int childId) {
        // Per-child counter of unread voice messages
        String key = String.format("%d%s", childId, "Voice_Num_Key");
        int number = PreferenceUtils.getIntWithDefault(
                "sp_jpush_name", key, 0) + 1;
        PreferenceUtils.putInt2("sp_jpush_name", key, number);
        if (voiceCallback != null) {
            voiceCallback.onVoiceRead();
            JPushInterface.clearNotificationById(context, notificationId);
        }
    }

    private void openWeatherNotify(Context context, int notifactionId, String brief) {
        Intent intent = new Intent(context, WeatherNotifyActivity.class);
        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), brief);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP removes
        // any activities above an existing instance of the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // Cleared only after the screen has been started, since the brief it carried is now shown
        // there.
        JPushInterface.clearNotificationById(context, notifactionId);
    }

    /**
     * Same flow as openWeatherNotify, but it passes the brief to MagicNotifyActivity.
     */
    private void openMagicNotify(Context context, int notifactionId, String string) {
        Intent intent = new Intent(context, MagicNotifyActivity.class);
        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), string);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        JPushInterface.clearNotificationById(context, notifactionId);
    }

    /**
     * SplashActivity is the default target. In front, types 8–11 go to chat and 16 to the web
     * view, and any other type stays on Splash. In the background the target is always Splash,
     * carrying the brief or url for it to pass on.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent jumpIntent = new Intent(context, SplashActivity.class);
        try {
            JSONObject extrasJson = new JSONObject(extras);
            // If parsing fails, the catch below keeps the current jumpIntent without "from_push"
            // and "type" when extras is still valid JSON. When extras is not JSON at all, the
            // method returns without clearing notifications or launching anything.
            int type = Integer.parseInt(extrasJson.getString("type"));
            String url;
            String id;

            if (isAppForeground(context)) {
                switch (type) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:

                        jumpIntent = new Intent(context, ChatMenuActivity.class);
                        break;
                    case 16:
                        url = extrasJson.getString("url");
                        jumpIntent = new Intent(context, WebViewActivity.class);
                        jumpIntent.putExtra("URL_TO_OPEN", url);
                        id = extrasJson.getString("Id");
                        // HASE_ID is added only when "Id" is non-blank. A missing "Id" key throws
                        // instead and lands in the catch.
                        if (!ChinaPhoneUtils.isBlank(id)) {
                            jumpIntent.putExtra("HASE_ID", id);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // This switch has no default, so types 8–11 and any unlisted type open
                // SplashActivity with only the flags below.
                switch (type) {
                    case 14:
                        jumpIntent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), extrasJson.getString("brief"));
                        break;
                    case 15:
                        jumpIntent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), extrasJson.getString("brief"));
                        break;
                    case 16:
                        url = extrasJson.getString("url");
                        jumpIntent.putExtra("URL_TO_OPEN", url);
                        id = extrasJson.getString("Id");
                        if (!ChinaPhoneUtils.isBlank(id)) {
                            jumpIntent.putExtra("HASE_ID", id);
                        }
                        break;
                }
            }
            // These let the target screen tell a push launch apart and branch on the same type
            // code.
            jumpIntent.putExtra("from_push", true);
            jumpIntent.putExtra("type", type);

        } catch (Exception ex) {
            try {
                JSONObject extrasJson = new JSONObject(extras);
                String jPushKey = extrasJson.optString("myKey");//无用的源代码
            } catch (Exception exx) {
                Logger.log(TAG, "Unexpected: extras is not a valid json");
                return;
            }
        }
        // Every notification of the app is removed, not only the one tapped, before the chosen
        // screen opens.
        JPushInterface.clearAllNotifications(context);
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(jumpIntent);
    }

    private boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks returned by getRunningTasks. The method returns true as soon as
        // one has both its top and base activity in the app's own package, and false if none does.
        for (ActivityManager.RunningTaskInfo taskInfo : activityManager.getRunningTasks(100)) {
            if (taskInfo.topActivity != null && taskInfo.topActivity.getPackageName().equals("cn.ixneto.appring")
                    && taskInfo.baseActivity.getPackageName().equals("cn.ixneto.appring"))
                return true;
        }
        return false;
    }
}
