/*
 * Turns push-library callbacks into server uploads and screen navigation for this app. The init
 * callback uploads a phone type derived from the push target. The command callback uploads that
 * type together with the cached push token. Both uploads happen only when a login response exists,
 * and their results go to the four listener classes in this package. A notification click parses
 * the JSON extra and picks the screen to open: a specific screen when the app's task is already
 * running, otherwise SplashActivity carrying the extras. Each routed intent is then marked with
 * from_push and type.
 */
package cn.ixneto.appring.component.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;
import cn.ixneto.appring.ui.activity.component.chat.CallActivity;
import cn.ixneto.appring.ui.activity.component.chat.ZenrimexCallActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

import com.android.volley.toolbox.JsonObjectRequest;
import com.seltezo.pushlibrary.cache.PushTokenCache;
import com.seltezo.pushlibrary.handle.BasePushReceiver;
import com.seltezo.pushlibrary.model.ReceiverInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * <功能：全厂商推送广播接收器></br>
 */
public class AllPushReceiver extends BasePushReceiver {




    // 日志标签
    public static final String CLASS_NAME = AllPushReceiver.class.getCanonicalName();


    /**
     * Arriving messages and displayed notifications are ignored; only a click leads to navigation.
     */
    @Override
    public void onReceiveMessage(Context context, ReceiverInfo receiverInfo) {
    }

    @Override
    public void onReceiveNotification(Context context, ReceiverInfo receiverInfo) {
    }

    @Override
    public void onReceiveNotificationClick(Context context, ReceiverInfo receiverInfo) {
        Logger.info(CLASS_NAME, "onReceiveNotificationClick+" + receiverInfo.toString());
        // The whole extra payload is logged before routing, so it can be checked when a click
        // opens the wrong screen.
        routeNotification(context, receiverInfo);
    }

    @Override
    public void onCommandResult(Context context, ReceiverInfo receiverInfo) {
        // The token is read from the cache at the moment the command result arrives; whatever the
        // cache returns, including null, is sent as is.
        String token = PushTokenCache.getToken(context);
        uploadToken(token, getPhoneType(receiverInfo));
    }

    @Override
    public void onInitResult(Context context, ReceiverInfo receiverInfo) {
        // Init sends only the phone type; the token upload waits for onCommandResult.
        uploadPhoneType(getPhoneType(receiverInfo));
    }

    /**
     * 根据推送平台获取手机类型
     */
    private int getPhoneType(ReceiverInfo receiverInfo) {
        // The four vendor targets map to codes 1 to 4 as declared below; any other target gives
        // PHONE_TYPE_OTHER (5), so this method never returns PHONE_TYPE_UNKNOWN (6).
        int phoneType = PHONE_TYPE_OTHER;
        switch (receiverInfo.getPushTarget()) {
            case XIAOMI:
                phoneType = PHONE_TYPE_XIAOMI;
                break;
            case HUAWEI:
                phoneType = PHONE_TYPE_HUAWEI;
                break;
            case OPPO:
                phoneType = PHONE_TYPE_OPPO;
                break;
            case VIVO:
                phoneType = PHONE_TYPE_VIVO;
                break;
            default:
                phoneType = PHONE_TYPE_OTHER;
                break;
        }
        return phoneType;
    }

    public static final String VOICE_NUM_KEY = "Voice_Num_Key";
    public static final String SP_JPUSH_NAME_KEY = "sp_jpush_name";

    // 手机类型常量定义
    private static final int PHONE_TYPE_HUAWEI = 1;// 华为
    private static final int PHONE_TYPE_OPPO = 2;// OPPO
    private static final int PHONE_TYPE_XIAOMI = 3;// 小米
    private static final int PHONE_TYPE_VIVO = 4;// VIVO
    private static final int PHONE_TYPE_OTHER = 5;// 其他
    private static final int PHONE_TYPE_UNKNOWN = 6;// 未知

    /**
     * 上传设备类型
     */
    private void uploadPhoneType(int phoneType) {
        // With no login response nothing is queued and nothing is reported; the upload is simply
        // skipped, because userId and SessionKey come from it.
        if (DataManager.getInstance().getLoginResponse() != null){
            JSONObject object = new JSONObject();
            // If a put throws, the stack trace is printed and the request still goes out with
            // whichever fields were added before the failure.
            try {
                object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                // platform is the fixed value 1 in both uploads.
                object.put("platform", 1);
                object.put("phoneType", phoneType);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Volley posts the object as the JSON body to BASE_URL plus the service path; the
            // response and error listeners each hold this receiver.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/AccountService.asmx/UpdatePhoneType", object,
                    new PhoneTypeResponseListener(this),
                    new PhoneTypeErrorListener(this));
            // Queuing is asynchronous; the method returns at once and the outcome only shows up as
            // a toast from a listener.
            VolleyManager.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    /**
     * 上传服务器设备token
     */
    private void uploadToken(String token, int phoneType){

        // Same guard and body as uploadPhoneType, plus the "token" field.
        if (DataManager.getInstance().getLoginResponse() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                object.put("platform", 1);
                object.put("phoneType", phoneType);
                object.put("token", token);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/AccountService.asmx/UpdateToken", object,
                    new TokenResponseListener(this),
                    new TokenErrorListener(this));
            VolleyManager.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    /**
     * 通知分发
     */
    private void routeNotification(Context context, ReceiverInfo receiverInfo) {

        // The extra must be a JSON object whose "type" and "childid" are strings of digits, e.g.
        // {"type":"14","childid":"7","brief":"..."}, which gives type 14 and childId 7.
        String extras = receiverInfo.getExtra();//获取的通知信息
        // SplashActivity is the fallback target: it is used whenever the app is not running, and
        // for any running-case type that no case below replaces.
        Intent intent = new Intent(context, SplashActivity.class);
        // Any failure here, whether bad JSON, a missing key or non-numeric text, falls through to
        // the catch below, and no activity starts.
        try {
            JSONObject extrasJsonObject = new JSONObject(extras);
            //获取message argms type
            int type = Integer.parseInt(extrasJsonObject.getString("type"));
            //子表id
            int childId = Integer.parseInt(extrasJsonObject.getString("childid"));
            Logger.debug("isKidoRunning(context)=" + isAppRunning(context));
            // Running app: the intent is swapped for the screen that matches the type. Unmatched
            // types keep SplashActivity, with only from_push and type added.
            if (isAppRunning(context)) {
                switch (type) {
                    case 14://天气通知
                        intent = new Intent(context, WeatherNotifyActivity.class);
                        intent.putExtra("childid", childId);
                        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), extrasJsonObject.getString("brief"));
                        break;
                    case 15://魔法通知
                        intent = new Intent(context, MagicNotifyActivity.class);
                        // The nickname comes from the child data already held by DataManager; an
                        // unknown childId just leaves the name extra out.
                        ChildTrackInfo info = DataManager.getInstance().getChildTrackInfoById(childId);
                        if (info != null) {
                            intent.putExtra(MagicNotifyActivity.Companion.getChildNameKey(), info.getNickName());
                        }
                        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), extrasJsonObject.getString("brief"));
                        break;
                    // Type 27 passes only the nickname; no childid extra is added in the running
                    // case.
                    case 27:
                        intent = new Intent(context, HighTemNotifyActivity.class);
                        ChildTrackInfo infoNotify = DataManager.getInstance().getChildTrackInfoById(childId);
                        if (infoNotify != null) {
                            intent.putExtra(HighTemNotifyActivity.EXTRA_NAME, infoNotify.getNickName());
                        }
                        break;
                    case 16://网页通知
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("URL_TO_OPEN", extrasJsonObject.getString("url"));

                        // getString throws when "id" is absent, which aborts the whole click, so
                        // payloads must carry the key; an empty id is simply not forwarded.
                        String trackId = extrasJsonObject.getString("id");
                        if (!StringUtils2.isEmpty(trackId)) {
                            intent.putExtra("HASE_ID", trackId);
                        }
                        break;
                    // brief is itself JSON. pType 0 opens CallActivity. pType 1 opens
                    // ZenrimexCallActivity only if the call manager already holds a call item;
                    // otherwise SplashActivity opens with "extra" set.
                    case 25://语音视频通话
                        String brief = extrasJsonObject.getString("brief");

                        // brief is put on the SplashActivity intent first, so the fallback (pType
                        // 1 with no call item, or any other pType) still carries it.
                        intent.putExtra("extra", brief);
                        ChildTrackInfo info2 = DataManager.getInstance().getChildTrackInfoById(childId);
                        try {
                            JSONObject briefJsonObj = new JSONObject(brief);
                            int pType = briefJsonObj.getInt("pType");
                            Log.d(CLASS_NAME, "pType=" + pType + "==getInVedioCall==" + RingApplication.getInstance().getInVideoCall());
                            // While a call is in progress, the method returns here without
                            // starting anything.
                            if (RingApplication.getInstance().getInVideoCall() == 0) {//非通话状态
                                if (pType == 0) {
                                    intent = new Intent(context, CallActivity.class);
                                    intent.putExtra("childInfo", info2);
                                    intent.putExtra("extra", brief);
                                } else if (pType == 1) {
                                    if (JCManager.getInstance().call.getCallItems().size()>0) {
                                        intent = new Intent(context, ZenrimexCallActivity.class);
                                        intent.putExtra("childInfo", info2);
                                    }
                                }
                            } else {//正在通话中，不跳转
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A brief that is not JSON, or that lacks pType, aborts the click as
                            // well.
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // App not running: the target stays SplashActivity and only extras vary. Types 8
                // to 11, 17 to 22 and 27 carry just childid.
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
                        intent.putExtra("childid", childId);
                        break;
                    case 14://天气通知
                        intent.putExtra("childid", childId);
                        intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), extrasJsonObject.getString("brief"));
                        break;
                    case 15://魔法通知
                        intent.putExtra("childid", childId);
                        intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), extrasJsonObject.getString("brief"));
                        break;

                    case 27:
                        intent.putExtra("childid", childId);
                        break;
                    case 16://网页通知
                        intent.putExtra("URL_TO_OPEN", extrasJsonObject.getString("url"));
                        String trackId =extrasJsonObject.getString("id");
                        if (!StringUtils2.isEmpty(trackId)){
                            intent.putExtra("HASE_ID",trackId);
                        }
                        break;
                    // Here the raw brief is forwarded with childid and pType is not read, so the
                    // call-state checks of the running case are skipped.
                    case 25://语音视频通话
                        String brief = extrasJsonObject.getString("brief");
                        intent.putExtra("childid", childId);
                        intent.putExtra("extra", brief);
                        break;
                    default:
                        break;
                }
            }
            // These two extras are added to whichever intent was chosen above, in both branches.
            intent.putExtra("from_push", true);//是否从推送跳转
            intent.putExtra("type", type);
        } catch (Exception e) {
            Logger.debug(CLASS_NAME, "Unexpected: extras is not a valid json");
            return;
        }
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 判断程序是否在运行
     */
    private boolean isAppRunning(Context context) {
        // Checks up to 100 tasks and returns true when any task has both its top and its base
        // activity in the app's package; a task whose top activity belongs to another package does
        // not count.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获取当前状态信息
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskInfoList) {
            if (info.topActivity != null && info.topActivity.getPackageName().equals("cn.ixneto.appring") && info.baseActivity.getPackageName().equals("cn.ixneto.appring")) {
                return true;
            }
        }
        return false;
    }
}
