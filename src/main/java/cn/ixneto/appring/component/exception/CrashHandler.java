/*
 * Catches the first uncaught exception in the process, shows an exit toast on a helper thread,
 * then schedules SplashActivity to relaunch through AlarmManager and asks the registered
 * TerminateListener to end the app. getInstance builds one shared handler that keeps the
 * application context and the default handler found at that moment. setAppTerminator must have
 * been called before a crash for the shutdown step to run.
 */
package cn.ixneto.appring.component.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.app.callback.TerminateListener;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.main.SplashActivity;

/**
 * 异常拦截处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; a context passed on later calls is ignored.
     */
    private static CrashHandler instance;
    private Context appContext;
    /**
     * Only the first crash is processed; later ones return at once, so a failure during the
     * restart path is not handled twice.
     */
    private int exceptionCount = 0;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static final String LOG_TAG = "b";

    private CrashHandler(Context appContext) {
        this.appContext = appContext;
        // Saves the default handler that is current when the singleton is built, for the fallback
        // branch.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context appContext) {
        if (instance == null) {
            instance = new CrashHandler(appContext);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        exceptionCount++;
        if (exceptionCount > 1) {
            return;
        }

        ex.printStackTrace();

        // 如果自定义的处理出了问题，则还原系统本身
        if (!handleUncaught(ex) && defaultHandler != null) {
            // Runs only when handleUncaught returns false, which happens only for a null
            // throwable, and a default handler was saved; every other case takes the restart
            // branch.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 给一点休眠时间用于提示所出现的异常
            try {
                // Holds the crashing thread for 1300 ms so the toast from ExitToastThread has time
                // to appear.
                Thread.sleep(1300);
            } catch (InterruptedException e) {
                Logger.e(LOG_TAG, "error:" + e);
            }
            // 使用另一种形式重启，延迟一秒执行
            Intent restartIntent = new Intent(appContext, SplashActivity.class);
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires 1000 ms after now, so the relaunch comes after this handler
            // finishes; RTC does not wake a sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    pendingIntent);

            // Shutdown is left to the listener; without setAppTerminator nothing here ends the
            // process.
            if (appTerminator != null) {
                appTerminator.onTerminate();
            }
        }
    }

    private TerminateListener appTerminator;

    public void setAppTerminator(TerminateListener listener) {
        this.appTerminator = listener;
    }

    /**
     * Starts the toast thread and reports success without waiting for it.
     */
    private boolean handleUncaught(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new ExitToastThread(this).start();
        return true;
    }

}
