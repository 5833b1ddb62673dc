/*
 * Initialises the JPush SDK in the constructor and maps login and logout onto JPush alias calls.
 * After each alias request it reports a JPUSH-tagged ReceiverInfo carrying the alias to the shared
 * PushReceiverHandleManager. Both reports are sent as soon as the request is issued, not after the
 * SDK confirms it.
 */
package com.seltezo.pushlibrary.rom.jiguang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.seltezo.pushlibrary.handle.PushReceiverHandleManager;
import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.model.ReceiverInfo;
import com.seltezo.pushlibrary.rom.BasePushTargetInit;

public class JPushInit extends BasePushTargetInit {
    private static final String TAG = JPushInit.class.getSimpleName();

    public JPushInit(Application application) {
        super(application);
        JPushInterface.init(application);
        Log.d(TAG, "初始化极光推送");
    }

    @Override
    public void loginIn(Activity activity, String alias) {
        super.loginIn(activity, alias);
        setAlias(activity, alias);
    }

    @Override
    public void loginOut(Context activity, String alias) {
        super.loginOut(activity, alias);
        // Sequence number 0 is used for both setAlias and deleteAlias, so the two requests carry
        // the same sequence value.
        JPushInterface.deleteAlias(activity, 0);
        ReceiverInfo info = new ReceiverInfo();
        info.setContent(alias);
        info.setPushTarget(PushTargetEnum.JPUSH);
        PushReceiverHandleManager.getInstance().onLoginOut(info);
    }

    @Override
    public void setAlias(Activity activity, String alias) {
        JPushInterface.setAlias(activity, 0, alias);
        ReceiverInfo info = new ReceiverInfo();
        info.setContent(alias);
        info.setPushTarget(PushTargetEnum.JPUSH);
        PushReceiverHandleManager.getInstance().onAliasSet(activity, info);
    }
}
