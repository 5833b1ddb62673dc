// Stand-in for the OPPO push SDK's callback interface.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String time);

    void onSetAliases(int code, List<SubscribeResult> aliases);

    void onUnsetAliases(int code, List<SubscribeResult> aliases);

    void onGetAliases(int code, List<SubscribeResult> aliases);

    void onSetUserAccounts(int code, List<SubscribeResult> accounts);

    void onUnsetUserAccounts(int code, List<SubscribeResult> accounts);

    void onGetUserAccounts(int code, List<SubscribeResult> accounts);

    void onSetTags(int code, List<SubscribeResult> tags);

    void onUnsetTags(int code, List<SubscribeResult> tags);

    void onGetTags(int code, List<SubscribeResult> tags);
}
