package com.seltezo.pushlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.rom.BasePushTargetInit;
import com.seltezo.pushlibrary.rom.jiguang.JPushInit;
import com.seltezo.pushlibrary.rom.oppo.OppoInit;

/**
 * Picks the push platform for this phone once, at init, and hands log-in and log-out to it.
 */
public class PushTargetManager {
    private static final PushTargetManager INSTANCE = new PushTargetManager();
    private BasePushTargetInit pushTargetInit;

    public static PushTargetManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (PushTargetEnum.OPPO.brand.equalsIgnoreCase(Build.MANUFACTURER)) {
            pushTargetInit = new OppoInit(application);
        } else {
            pushTargetInit = new JPushInit(application);
        }
    }

    public void loginIn(Activity activity, String alias) {
        if (pushTargetInit != null) {
            pushTargetInit.loginIn(activity, alias);
        }
    }

    public void loginOut(Context context, String alias) {
        if (pushTargetInit != null) {
            pushTargetInit.loginOut(context, alias);
        }
    }
}
