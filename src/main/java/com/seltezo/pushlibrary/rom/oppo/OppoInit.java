/*
 * Registers the app with the OPPO push SDK using the OPPO_APP_KEY and OPPO_APP_SECRET manifest
 * meta-data, and binds the user's alias as a one-item alias list. Results arrive asynchronously in
 * pushCallback. A zero response code is forwarded to PushReceiverHandleManager as an OPPO-tagged
 * ReceiverInfo, while a non-zero code posts a retry runnable one second later. Registration and
 * alias retries keep separate counters but share one lazily created Handler.
 */
package com.seltezo.pushlibrary.rom.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.seltezo.pushlibrary.handle.PushReceiverHandleManager;
import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.model.ReceiverInfo;
import com.seltezo.pushlibrary.rom.BasePushTargetInit;
import com.seltezo.pushlibrary.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class OppoInit extends BasePushTargetInit {
    private static final String TAG = OppoInit.class.getSimpleName();
    /**
     * Counts registration retries; it is private and never reset, so the retry limit covers the
     * whole lifetime of this object.
     */
    private int mCount = 0;
    /**
     * Created on the first failure inside a callback; new Handler() attaches to the looper of the
     * thread running that callback.
     */
    private Handler mHandler;
    /**
     * Kept apart from mCount so that registration failures do not use up alias attempts.
     */
    private int mAliasCount = 0;
    /**
     * Retries registration until MAX_RETRY_COUNT is reached.
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            mCount++;
            if (mCount < MAX_RETRY_COUNT) {
                init();
            }
        }
    };

    /**
     * Re-sends the alias using the inherited activity and alias fields. With a limit of 3, the
     * first failure makes the count 1 and retries, the second makes it 2 and retries, and the
     * third makes it 3 and stops.
     */
    private Runnable mAliasRunnable = new Runnable() {
        @Override
        public void run() {
            mAliasCount++;
            if (mAliasCount < MAX_RETRY_COUNT) {
                setAlias(mActivity, mAlias);
            }
        }
    };

    public OppoInit(Application application) {
        super(application);
        // Retries through mInitRunnable call this same init(), so the key and secret are read from
        // meta-data again on each attempt.
        init();
        Log.d(TAG, "初始化OPPO推送");
    }

    private void init() {
        String appKey = ApplicationUtil.getMetaData(mApplication, "OPPO_APP_KEY");
        String appSecret = ApplicationUtil.getMetaData(mApplication, "OPPO_APP_SECRET");
        PushManager.getInstance().register(mApplication, appKey, appSecret, pushCallback);
    }

    @Override
    public void loginIn(Activity activity, String alias) {
        super.loginIn(activity, alias);
        setAlias(activity, alias);
    }

    @Override
    public void loginOut(Context activity, String alias) {
        // The logout is reported as soon as the unset request is issued; its result would arrive
        // in onUnsetAliases, which does nothing.
        PushManager.getInstance().unsetAlias(alias);
        ReceiverInfo info = new ReceiverInfo();
        info.setContent(alias);
        info.setPushTarget(PushTargetEnum.OPPO);
        PushReceiverHandleManager.getInstance().onLoginOut(info);
    }

    @Override
    public void setAlias(Activity activity, String alias) {
        // The base call runs first; the SDK takes a list, holding only the alias here, and answers
        // in onSetAliases.
        super.setAlias(activity, alias);
        List<String> tags = new ArrayList<>();
        tags.add(alias);
        PushManager.getInstance().setAliases(tags);
    }

    private PushCallback pushCallback = new PushCallback() {
        @Override
        public void onRegister(int responseCode, String registerId) {
            // Only code 0 counts as success and reports registerId as the content; any other code
            // schedules init again 1000 ms later.
            if (responseCode == 0) {
                ReceiverInfo info = new ReceiverInfo();
                info.setContent(registerId);
                info.setTitle("OPPO注册成功");
                info.setPushTarget(PushTargetEnum.OPPO);
                PushReceiverHandleManager.getInstance().onRegistration(mApplication, info);
            } else {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(mInitRunnable, 1000);
            }
        }

        // The remaining callbacks are empty, so unregister, status, push-time, tag and account
        // results are dropped.
        @Override
        public void onUnRegister(int i) {

        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onSetAliases(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                ReceiverInfo info = new ReceiverInfo();
                // A null or empty result list leaves the content unset, but the list itself, even
                // when null, is still passed on as raw data.
                if (list != null && list.size() > 0) {
                    info.setContent(list.get(0).getContent());
                }
                info.setRawData(list);
                info.setPushTarget(PushTargetEnum.OPPO);
                PushReceiverHandleManager.getInstance().onAliasSet(mApplication, info);
            } else {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(mAliasRunnable, 1000);
            }
        }

        @Override
        public void onUnsetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetUserAccounts(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetUserAccounts(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetAliases(int i, List<SubscribeResult> list) {

        }
    };
}
