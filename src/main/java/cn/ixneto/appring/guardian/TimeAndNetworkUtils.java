/*
 * Static utilities for time text, the saved current child, Base64 bitmaps, app-defined network
 * broadcasts and location-type names. The current child id is saved per user in preferences.
 * updateCurrentChild reads it back to choose which ChildTrackInfo DataManager holds as current.
 * formatRelativeTime chooses between formatDuration and formatAbsoluteTime based on how old the
 * time is.
 */
package cn.ixneto.appring.guardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 往SharedPreference中保存当前的童卫士，以及时间、图片和网络相关的工具方法
 */
public class TimeAndNetworkUtils {
    private static final String TAG = "f";
    /**
     * 86,400,000 ms; above this age formatRelativeTime switches to an absolute date.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String CURRENT_CHILD_ID_KEY = "CurrentChildId";

    public static String formatRelativeTime(long relativeTime) {
        String hint = null;

        long nowTime = System.currentTimeMillis();
        // The argument is in seconds and is scaled to milliseconds before it is compared with the
        // current time.
        long timeInterval = nowTime - relativeTime * 1000;
        Logger.log(TAG, "System.currentTimeMillis()=" + System.currentTimeMillis() + ",timeInterval=" + relativeTime);
        // Future times and times more than a day old become an absolute date; anything from zero
        // to one day old becomes relative text.
        if (timeInterval < 0) {
            hint = formatAbsoluteTime(relativeTime * 1000);
        } else if (timeInterval > ONE_DAY_MILLIS) {
            hint = formatAbsoluteTime(relativeTime * 1000);
        } else {
            hint = formatDuration(timeInterval);
        }
        return hint;
    }

    /**
     * 格式化时间间隔
     *
     * @param timeInterval
     * @return
     */
    public static String formatDuration(long timeInterval) {
        StringBuilder sb = new StringBuilder();
        // Example: 5,400,000 ms gives hour 1 with 1,800,000 ms left over, so minute is 30 and the
        // text is 1, the hour label, 30, the minute label, then the ago label.
        int hour = (int) (timeInterval / (1000 * 60 * 60));
        if (hour > 0) {
            sb.append(hour);
            sb.append(AppResources.getString3(R.string.hour));
        }
        int minuteTmp = (int) (timeInterval % (1000 * 60 * 60));
        int minute = minuteTmp / (1000 * 60);
        if (hour > 0) {
            if (minute > 0) {
                sb.append(minute);
                sb.append(AppResources.getString3(R.string.minute));
            }
        }
        // Under an hour, minutes are printed only from 3 up; 0 to 2 minutes get only the just-now
        // label, so 150,000 ms (minute 2) yields just now.
        if (hour < 1) {
            if (minute > 2) {
                sb.append(minute);
                sb.append(AppResources.getString3(R.string.minute));
            }
        }
        if (hour < 1 && minute < 3) {
            sb.append(AppResources.getString3(R.string.just_now));
        } else {
            sb.append(AppResources.getString3(R.string.ago));
        }

        return sb.toString();
    }

    public static String formatAbsoluteTime(long time) {
        // A new formatter is created per call, so no SimpleDateFormat instance is shared between
        // threads; output uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date(time);
        return format.format(date);
    }

    public static void saveCurrentChildId(String uid, int childId) {
        Logger.log(TAG, "saveCurrentChildId,childId=" + childId);
        // Stored per uid under CURRENT_CHILD_ID_KEY, so each user keeps their own current child.
        PreferenceUtils.putInt2(uid, CURRENT_CHILD_ID_KEY, childId);
    }

    public static int readCurrentChildId(String uid) {
        return PreferenceUtils.getInt2(uid, CURRENT_CHILD_ID_KEY);
    }

    /**
     * 将返回的BitMap转化Base64
     *
     * @param bitmap
     * @return
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; Base64.DEFAULT output contains line
        // breaks, which the DEFAULT decoding in decodeBase64Bitmap accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        //生成Base64
        byte[] bytes = byteArrayOutputStream.toByteArray();
        String imageFile = Base64.encodeToString(bytes, Base64.DEFAULT);

        return imageFile;
    }

    /**
     * 根据保存的childId设置当前的童卫士，找不到时使用列表中的第一个
     *
     * @param uId    用户ID
     * @param source
     */
    public static void updateCurrentChild(String uId, List<ChildTrackInfo> source) {
        //read for last time
        int lastChildId = TimeAndNetworkUtils.readCurrentChildId(uId);
        Logger.log(TAG, "lastChildId=" + lastChildId);

        //set
        for (ChildTrackInfo info : source) {
            // The first record whose id matches the saved one becomes current, and the method
            // returns.
            if (info.getChildId() == lastChildId) {
                Logger.log(TAG, "now we set currentChildInfo");
                DataManager.getInstance().setCurrentChildInfo(info);
                return;
            }
        }

        //now we didn't find. Set it default
        Logger.log(TAG, "now we set an default value");
        // With no match the first record is used, so source must hold at least one entry or get(0)
        // throws.
        DataManager.getInstance().setCurrentChildInfo(source.get(0));

    }

    /**
     * 根据String 生成Bitmap
     *
     * @param imageFile
     * @return
     */
    public static Bitmap decodeBase64Bitmap(String imageFile) {
        Bitmap bitmap;
        try {
            // Malformed Base64 throws and is caught, and undecodable bytes make decodeByteArray
            // return null, so either failure yields null.
            byte[] decode = Base64.decode(imageFile, Base64.DEFAULT);
            int size = decode.length;
            bitmap = BitmapFactory.decodeByteArray(decode, 0, size);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 注销网络状态更新接受器
     *
     * @param networkReceiver
     */
    public static void unregisterNetworkReceiver(Context context, BroadcastReceiver networkReceiver) {
        // Must be given the same receiver registered earlier on this context; Android throws if it
        // was never registered.
        context.unregisterReceiver(networkReceiver);
    }

    /**
     * 注册一个Receiver 用于更新网络状态
     *
     * @param networkReceiver
     */
    public static void registerNetworkReceiver(Context context, BroadcastReceiver networkReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // These are app-defined action strings, not system connectivity broadcasts, so only
        // senders using the same strings reach the receiver.
        intentFilter.addAction("netWorkOK");
        intentFilter.addAction("networkFailed");
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 通过typeId 返回定位方式的String，isOpen为false时返回空串
     *
     * @param type
     * @return
     */
    public static String getNetworkTypeName(int type, boolean isOpen) {
        String typeName = null;
        // A closed source returns an empty string; a type outside 0 to 4 falls through the switch
        // and returns null.
        if (!isOpen) return "";
        switch (type) {
            case 0:
                typeName = "GPS";
                break;
            case 1:
                typeName = "LBS";
                break;
            case 2:
                typeName = "WIFI";
                break;
            case 3:
                typeName = "Last GPS";
                break;
            case 4:
                typeName = "MaxWeight";
                break;
        }
        return typeName;
    }
}
