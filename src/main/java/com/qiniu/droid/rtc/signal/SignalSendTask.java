package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

/**
 * Sends the auth message on a freshly opened channel; a nonzero reconnect token resumes the
 * previous session.
 */
class SignalSendTask implements Runnable {
    final RoomManager manager;
    final String token;
    final int reconnectToken;
    final String userId;

    SignalSendTask(RoomManager manager, String token, int reconnectToken, String userId) {
        this.manager = manager;
        this.token = token;
        this.reconnectToken = reconnectToken;
        this.userId = userId;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "token", token);
        JsonUtils.put(jsonObject, "playerid", userId);
        JsonUtils.put(jsonObject, "reconntoken", reconnectToken);
        manager.sendMessage("auth", jsonObject);
        manager.scheduleTimeout("auth", null);
    }
}
