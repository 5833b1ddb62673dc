/*
 * Handles Xiaomi push callbacks for the app by turning push extras into counters, cleared
 * notifications or started screens. When a notification arrives, receivingNotification reads the
 * "type" and "childid" extras, raises a per-user voice counter for the voice types and clears the
 * notification in some cases. When a notification is clicked, openNotification chooses an activity
 * by type, depending on whether an app task is in front (isKidoRunning), and otherwise falls back
 * to SplashActivity. The registration result stores the first command argument as the push id on
 * RingApplication. A static NewVoiceListener, set from outside, is shared by every receiver
 * instance and is told about new voice messages.
 */
package cn.ixneto.appring.component.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;
import cn.ixneto.appring.ui.activity.component.chat.CallActivity;
import cn.ixneto.appring.ui.activity.component.chat.ZenrimexCallActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMIPushReceiver extends PushMessageReceiver {

	/**
	 * Tag used for both the Log and Logger output of this receiver.
	 */
	private static final String TAG = CustomMIPushReceiver.class .getSimpleName();

    /**
     * Preference file that handleReceivingNewVoice writes the voice message count into.
     */
    public static final String SP_PREF_NAME = "sp_jpush_name";
    /**
     * Suffix placed after the user id to form the counter key, so each logged-in user has a
     * separate count.
     */
    public static final String VOICE_NUM_KEY = "Voice_Num_Key";
    private NotificationManager mManager;
    /**
     * Static, so a listener registered once is seen by each receiver instance that handles a later
     * broadcast.
     */
    private static NewVoiceListener mListener;
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;



    /**
     * Pass-through messages are only logged; no app action follows.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        Log.d(TAG, "onReceivePassThroughMessage =" + miPushMessage.toString() );
    }

    /**
     * A tap on a notification is routed through openNotification, which may start an activity.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        Log.d(TAG, "onNotificationMessageClicked =" + miPushMessage.toString() );
        openNotification(context, miPushMessage);
    }

    /**
     * Arrival is handled without user action; receivingNotification only counts and clears
     * notifications and starts nothing.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        Log.d(TAG, "onNotificationMessageArrived =" + miPushMessage.toString() );
        receivingNotification(context, miPushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // the first command argument carries the registration id
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // If the argument list is null or empty, null is stored as the push id.
        RingApplication.getInstance().setPushRegId(cmdArg1);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Other command results get no handling beyond the superclass.
        super.onCommandResult(context, miPushCommandMessage);

    }

    /**
     * Types 8–11 and 17–22 count as new voice messages, and type 13 (call charge) only clears its
     * notification. Any other type does nothing. If "type" or "childid" is missing or not numeric,
     * parseInt throws and the catch branch tries the older "voice" flag.
     */
    private void receivingNotification(Context context, MiPushMessage miPushMessage) {
        Map<String,String> event = miPushMessage.getExtra();
        String title = miPushMessage.getTitle();
        Logger.log(TAG, " title : " + title);

        String message = miPushMessage.getContent();
        Logger.log(TAG, "message : " + message);

        int msgId = miPushMessage.getNotifyId();
        Logger.log(TAG, "msgId : " + msgId);
        // A message with no extras map is ignored.
        if (null != event) {
            try {
                int type = Integer.parseInt(event.get("type"));
                // childid is parsed before the switch, so a type 13 message without a numeric
                // childid also ends up in the fallback branch.
                int childid = Integer.parseInt(event.get("childid"));
                switch (type) {
                    // new voice messages
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        handleReceivingNewVoice(context, msgId, childid);
                        break;
                    // call charge
                    case 13:
                        handleReceiveCallCharge(context, msgId);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Fallback for messages with no usable type: a "voice" extra equal to "yes" (any
                // case) still counts as a new voice message. Any failure here is only printed.
                try {
                    String flag = event.get("voice");
                    if (flag.equalsIgnoreCase("yes")) {
                        int childid = Integer.parseInt(event.get("childid"));
                        handleReceivingNewVoice(context, msgId, childid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "pType" from the JSON extras. Only pType 1 opens ZenrimexCallActivity for the child
     * and then clears that notification. Other pType values do nothing, and invalid JSON or a
     * missing pType only prints the JSONException.
     */
    private void startJFCall(Context context, int msgId, String extras, int childid) {

        ChildTrackInfo childInfo = DataManager.getInstance().getChildTrackInfoById(childid);
        Log.d(TAG, "childInfo=" + childInfo.toString() + "==extras==" + extras );

        try {
            JSONObject jsonObject = new JSONObject(extras);
            int pType = jsonObject.getInt("pType");
            if (pType == 1) {
                Intent intent = new Intent(context, ZenrimexCallActivity.class);
                intent.putExtra("childInfo", childInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                MiPushClient.clearNotification(context, msgId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CustomMIPushReceiver() {
    }

    /**
     * Replaces any earlier listener; passing null turns the in-app voice callback off.
     */
    public static void setOnReceivedNewVoiceListener(NewVoiceListener listener) {
        mListener = listener;
    }

    /**
     * A call charge push leads to no screen; its notification is just removed from the tray.
     */
    private void handleReceiveCallCharge(Context context, int msgId) {
        MiPushClient.clearNotification(context, msgId);
    }

    /**
     * Raises the stored voice count for the logged-in user, then notifies the listener if one is
     * set.
     */
    private void handleReceivingNewVoice(Context context, int msgId, int childid) {
        if (DataManager.checkLoginResponse()) {
            // Example: user id 42 gives the key "42Voice_Num_Key"; a stored 3 becomes 4, and a
            // missing key starts at the default 0 and becomes 1.
            String key = String.format("%d%s", DataManager.getInstance().getLoginResponse().getUserId(), VOICE_NUM_KEY);
            int num = PreferenceUtils.getInt(SP_PREF_NAME, key, 0);
            num++;
            PreferenceUtils.putInt(SP_PREF_NAME, key, num);
        }
        // The listener call and clearNotification run only when a UI listener is registered; the stored count is
        // updated either way.
        if (mListener != null) {
            mListener.onNewVoice();
            MiPushClient.clearNotification(context, msgId);
        }
    }

    /**
     * Opens the weather screen with the raw brief and the child id, then clears only this
     * message's notification.
     */
    private void handleReceiveWeather(Context context, int msgId, String brief, int childid) {
        Intent intent = new Intent(context, WeatherNotifyActivity.class);
        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), brief);
        intent.putExtra("childid", childid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MiPushClient.clearNotification(context, msgId);
    }

    /**
     * Opens the magic school screen with the brief and the child's nickname, taken from
     * DataManager's child record for childid, then clears this notification.
     */
    private void handleMagicSchool(Context context, int msgId, String brief, int childid) {
        Intent intent = new Intent(context, MagicNotifyActivity.class);
        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), brief);
        ChildTrackInfo childTrackInfo =DataManager.getInstance().getChildTrackInfoById(childid);
        String nickname = childTrackInfo.getNickName();
        intent.putExtra(MagicNotifyActivity.Companion.getChildNameKey() , nickname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MiPushClient.clearNotification(context, msgId);
    }

    /**
     * The target starts as SplashActivity and is replaced only in the running-app branch. Before
     * any start, every notification of the app is cleared, and FLAG_ACTIVITY_NEW_TASK is set.
     * Starting an activity from a receiver's non-activity context requires that flag.
     */
    private void openNotification(Context context, MiPushMessage miPushMessage) {
        Map<String,String> event  = miPushMessage.getExtra();
        Intent intent = new Intent(context, SplashActivity.class);
        try {
            // If parsing fails here, control goes to the catch block with the intent still at
            // SplashActivity and without the from_push and type extras.
            int type = Integer.parseInt(event.get("type"));
            int childid = Integer.parseInt(event.get("childid"));

            Logger.log("isKidoRunning(context)=" + isKidoRunning(context));
            // App in front: the intent may become a specific screen. Otherwise every type falls
            // through to the splash screen.
            if (isKidoRunning(context)) {
                switch (type) {
                    // new voice messages
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // With a listener, the voice click is handled in the running UI. The
                        // method returns before clearing notifications or starting anything.
                        // Without a listener it breaks out and opens SplashActivity.
                        if (mListener != null) {
                            mListener.onNewVoice();
                            return;
                        }
                        break;
                    // weather
                    case 14:
                        // Weather screen gets the child id and the raw brief text.
                        intent = new Intent(context, WeatherNotifyActivity.class);
                        intent.putExtra("childid", childid);
                        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), event.get("brief"));
                        break;
                    // magic school
                    case 15:
                        intent = new Intent(context, MagicNotifyActivity.class);
                        ChildTrackInfo childTrackInfo =DataManager.getInstance().getChildTrackInfoById(childid);
                        // The nickname is added only if a child record exists for childid; the
                        // brief is added either way.
                        if (childTrackInfo != null) {
                            String nickname = childTrackInfo.getNickName();
                            intent.putExtra(MagicNotifyActivity.Companion.getChildNameKey() , nickname);
                        }
                        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), event.get("brief"));
                        break;
                    // web page
                    case 16:
                        intent = new Intent(context, WebViewActivity.class);
                        // The web view gets the page URL, plus the activity id from "Id" only when
                        // that extra is not empty.
                        intent.putExtra("URL_TO_OPEN", event.get("url"));
                        String actId = event.get("Id");
                        if (!StringUtils2.isEmpty(actId)) {
                            intent.putExtra("HASE_ID", actId);
                        }
                        break;
                    // incoming call
                    case 25:
                        // "brief" holds a JSON call description. Its "pType" picks the call
                        // screen: 0 for CallActivity, 1 for ZenrimexCallActivity.
                        String brief = event.get("brief");
                        intent.putExtra("extra", brief);
                        ChildTrackInfo childTrackInfo1 = DataManager.getInstance().getChildTrackInfoById(childid);
                        try {
                            JSONObject jsonObject = new JSONObject(brief);
                            int pType = jsonObject.getInt("pType");

                            Log.d(TAG, "pType=" + pType +"==getInVedioCall==" + RingApplication.getInstance().getInVideoCall());
                            // While getInVideoCall() is non-zero, a call click opens nothing at
                            // all.
                            if (RingApplication.getInstance().getInVideoCall() == 0) {
                                if (pType == 0) {
                                    intent = new Intent(context, CallActivity.class);
                                    intent.putExtra("childInfo", childTrackInfo1);
                                    intent.putExtra("extra", brief);
                                    break;
                                } else if (pType == 1) {
                                    int callItemSize = JCManager.getInstance().call.getCallItems().size();
                                    // With no call items from JCManager, the target stays
                                    // SplashActivity.
                                    if (callItemSize > 0) {
                                        intent = new Intent(context, ZenrimexCallActivity.class);
                                        intent.putExtra("childInfo", childTrackInfo1);
                                    }
                                    break;
                                }
                            } else {
                                return;
                            }

                        } catch (JSONException e) {
                            // A brief that is not JSON, or has no pType, ends the click handling
                            // without clearing or starting anything.
                            e.printStackTrace();
                            return;
                        }
                        break;
                    // high temperature
                    case 27:
                        intent = new Intent(context, HighTemNotifyActivity.class);
                        // Same nickname lookup as the magic school case, stored under
                        // HighTemNotifyActivity.EXTRA_NAME.
                        ChildTrackInfo childTrackInfo2 =DataManager.getInstance().getChildTrackInfoById(childid);
                        if (childTrackInfo2 != null) {
                            String nickname2 = childTrackInfo2.getNickName();
                            intent.putExtra(HighTemNotifyActivity.EXTRA_NAME , nickname2);
                        }
                        break;
                }
            } else {

                // App not in front: the target is always SplashActivity, and each case only
                // attaches the extras for its type. Unlisted types get none.
                switch (type) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        intent.putExtra("childid", childid);
                        break;
                    case 14:
                        intent.putExtra("childid", childid);
                        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), event.get("brief"));
                        break;
                    case 15:
                        intent.putExtra("childid", childid);
                        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), event.get("brief"));
                        break;
                    case 16:
                        intent.putExtra("URL_TO_OPEN", event.get("url"));
                        String actId = event.get("Id");
                        if (!StringUtils2.isEmpty(actId)) {
                            intent.putExtra("HASE_ID", actId);
                        }
                        break;
                    case 25:
                        intent.putExtra("childid", childid);
                        String brief = event.get("brief");
                        intent.putExtra("extra", brief);
                        break;
                    case 27:
                        intent.putExtra("childid", childid);
                        break;
                }

            }
            // Reached on every path where type and childid parsed and no case returned, so these
            // two extras always travel together.
            intent.putExtra("from_push", true);
            intent.putExtra("type", type);
        } catch (Exception ex) {
            // If parsing failed, a message that still has "myKey" goes on to open SplashActivity
            // without from_push or type. Without "myKey", nothing is opened and nothing is
            // cleared.
            String myKey = (String) event.get("myKey");
            if (myKey == null) {
                Logger.log(TAG, "Unexpected: extras is not a valid json");
                return;
            }
        }
        // Unlike the arrival path, which clears one notify id, a click clears all of the app's
        // notifications.
        MiPushClient.clearNotification(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Scans up to 100 running tasks and returns true when a task's top and base activities both
     * belong to the package "cn.ixneto.appring". A task with no top activity is skipped.
     */
    private boolean isKidoRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.topActivity != null && taskInfo.topActivity.getPackageName().equals("cn.ixneto.appring")
                    && taskInfo.baseActivity.getPackageName().equals("cn.ixneto.appring")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for UI code that reacts when a new voice message is pushed or its notification is
     * tapped.
     */
    public interface NewVoiceListener {
        void onNewVoice();
    }

}
