/*
 * Builds the app's status-bar notifications with NotificationCompat: a push message and a BLE
 * alarm are posted, and two ongoing anti-lost notifications are returned unposted to the caller. A
 * tap on any of them except the push one opens SplashActivity as the launcher entry with NEW_TASK
 * and RESET_TASK_IF_NEEDED; the push one opens a PendingIntent over an empty Intent. Titles and
 * tickers come from AppResources, so AppResources.setContext must run first or those texts are
 * null. Push notifications take IDs from a rising counter, the alarm always uses ID 1, and
 * clearNotification cancels whatever ID it is given.
 */
package cn.ixneto.appring.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.data.bean.CustomJPushBean;
import cn.ixneto.appring.ui.activity.main.SplashActivity;

public class NotificationHelper {

    private static final String TAG = "w";

    /**
     * Starts at 1 and moves up after each push, so each push gets its own ID; the first push
     * shares ID 1 with the BLE alarm, so one can replace the other.
     */
    private static int notificationId = 1;

    public static void showPushNotification(Context context, CustomJPushBean message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(createActivityPendingIntent(context, 16))
                .setTicker(message.getContent())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.logo_index);
        // Post-increment: the current value is used as the ID and the counter then moves on, e.g.
        // a push posted as 3 leaves 4 for the next.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }

    private static PendingIntent createActivityPendingIntent(Context context, int flag) {
        return PendingIntent.getActivity(context, 1, createEmptyIntent(context), flag);
    }

    private static Intent createEmptyIntent(Context context) {
        return new Intent();
    }

    public static Notification buildBleAntiLostNotification(Context context) {
        // Targets BleService explicitly with a custom action; the service receives this intent
        // when the exit image in the layout is tapped.
        Intent serviceIntent = new Intent("ExitBleAntiLostAction");
        serviceIntent.setComponent(new ComponentName(context, BleService.class));
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and this intent, updating
        // its extras on each build.
        PendingIntent servicePendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent activityIntent = new Intent(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.setComponent(new ComponentName(context, SplashActivity.class));
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

        // The notification shows this custom layout in place of a title and text; only the exit
        // image has its own click action, and a tap elsewhere uses the content intent set below.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.status_bar_ble_anti_lost);
        remoteView.setOnClickPendingIntent(R.id.exitBleAntiLostImageView, servicePendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Ongoing keeps it from being swiped away, while auto-cancel still removes it when its
        // body is tapped.
        builder.setContentIntent(pendingIntent)
                .setContent(remoteView)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.path_start)
                .setTicker(AppResources.getString(R.string.start_anti_lost_mode));
        return builder.build();
    }

    private static PendingIntent createLauncherPendingIntent(Context context, int flag) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setComponent(new ComponentName(context, SplashActivity.class));
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context, 1, launcherIntent, flag);
    }

    public static void showBleAlarmNotification(Context context, String alarmOwnerName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        //铃声Uri
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ble_alarm_sound);

        // The sound URI above points to a raw resource in this package; it plays in place of the
        // default sound because only DEFAULT_LIGHTS is among the defaults.
        notificationBuilder.setContentTitle(AppResources.getString(R.string.ble_alarm))
                .setContentText(alarmOwnerName)
                .setContentIntent(createLauncherPendingIntent(context, 16))
                .setTicker(AppResources.getString(R.string.ble_alarm))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setAutoCancel(true)
                .setLights(Color.GREEN, 1000, 500)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setSound(soundUri)
                .setSmallIcon(R.drawable.path_start);
        // A fixed ID of 1 means a new alarm replaces the one already shown instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    //下面的代码没有显示防丢按钮
    public static Notification buildAntiLostNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Intent activityIntent = new Intent(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.setComponent(new ComponentName(context, SplashActivity.class));
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Same launcher intent and request code 0 as in buildBleAntiLostNotification, so the
        // system may hand back the existing PendingIntent instead of a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

        // Ticker, title and text come from AppResources and are null if no Context was set there.
        notificationBuilder.setSmallIcon(R.drawable.path_start)
                .setTicker(AppResources.getString(R.string.start_anti_lost_mode))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(AppResources.getString(R.string.title_activity_ble_anti_lost))
                .setContentText(AppResources.getString(R.string.care_about_baby))
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }

    /**
     * Cancels by ID alone: pass 1 for the alarm, or the ID a push was posted with.
     */
    public static void clearNotification(Context context, int id) {
        Logger.log(TAG, "clearNotification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
