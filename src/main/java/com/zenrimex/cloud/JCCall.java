package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCallConstants;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcNotify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of the logged-in account, placed and answered through the lemon engine. The engine's
 * call notifications update the items and reach JCCallCallback.
 */
public class JCCall implements MtcNotify.Callback {
    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;
    public static final int STATE_ERROR = 8;

    public static final int NET_STATUS_DISCONNECTED = -3;
    public static final int NET_STATUS_VERYBAD = -2;
    public static final int NET_STATUS_BAD = -1;
    public static final int NET_STATUS_NORMAL = 0;
    public static final int NET_STATUS_GOOD = 1;
    public static final int NET_STATUS_VERYGOOD = 2;

    private final JCClient client;
    private final JCCallCallback callback;
    private final List<JCCallItem> callItems = new ArrayList<>();

    public JCCall(JCClient client, JCCallCallback callback) {
        this.client = client;
        this.callback = callback;
        MtcNotify.addCallback(this);
    }

    public List<JCCallItem> getCallItems() {
        return callItems;
    }

    /**
     * Calls userId; extraParam travels with the invitation.
     */
    public boolean call(String userId, boolean video, String extraParam) {
        if (client.getState() != JCClient.STATE_LOGINED) {
            return false;
        }
        int sessId = MtcCall.Mtc_Call(userId, 0, true, video, extraParam);
        if (sessId == MtcConstants.INVALIDID) {
            return false;
        }
        JCCallItem item = new JCCallItem(sessId, userId, video, DIRECTION_OUT);
        item.state = STATE_PENDING;
        addItem(item);
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || item.direction != DIRECTION_IN || item.state != STATE_PENDING) {
            return false;
        }
        if (MtcCall.Mtc_CallAnswer(item.sessId, 0, true, video) != MtcConstants.ZOK) {
            return false;
        }
        item.video = video;
        item.uploadVideoStreamSelf = video;
        item.state = STATE_CONNECTING;
        callback.onCallItemUpdate(item);
        return true;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !callItems.contains(item)) {
            return false;
        }
        MtcCall.Mtc_CallTerm(item.sessId, reason, description);
        item.state = item.state == STATE_TALKING ? STATE_OK : STATE_CANCEL;
        removeItem(item, reason);
        return true;
    }

    public boolean hold(JCCallItem item) {
        if (item == null || item.state != STATE_TALKING) {
            return false;
        }
        int ret = item.hold ? MtcCall.Mtc_CallUnhold(item.sessId) : MtcCall.Mtc_CallHold(item.sessId);
        if (ret != MtcConstants.ZOK) {
            return false;
        }
        item.hold = !item.hold;
        callback.onCallItemUpdate(item);
        return true;
    }

    public boolean mute(JCCallItem item) {
        if (item == null || MtcCall.Mtc_CallSetMicMute(item.sessId, !item.mute) != MtcConstants.ZOK) {
            return false;
        }
        item.mute = !item.mute;
        callback.onCallItemUpdate(item);
        return true;
    }

    /**
     * Starts or stops sending this side's video.
     */
    public boolean enableUploadVideoStream(JCCallItem item) {
        if (item == null || !item.video
                || MtcCall.Mtc_CallVideoSetSend(item.sessId, !item.uploadVideoStreamSelf) != MtcConstants.ZOK) {
            return false;
        }
        item.uploadVideoStreamSelf = !item.uploadVideoStreamSelf;
        callback.onCallItemUpdate(item);
        return true;
    }

    private JCCallItem getItem(int sessId) {
        for (JCCallItem item : callItems) {
            if (item.sessId == sessId) {
                return item;
            }
        }
        return null;
    }

    private void addItem(JCCallItem item) {
        for (JCCallItem other : callItems) {
            other.active = false;
        }
        item.active = true;
        callItems.add(item);
        callback.onCallItemAdd(item);
    }

    private void removeItem(JCCallItem item, int reason) {
        callItems.remove(item);
        if (item.active && !callItems.isEmpty()) {
            callItems.get(0).active = true;
        }
        callback.onCallItemRemove(item, reason);
    }

    @Override
    public int mtcNotified(String name, int cookie, String info) {
        JSONObject json;
        try {
            json = info == null ? new JSONObject() : new JSONObject(info);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        int sessId = json.optInt(MtcCallConstants.MtcCallIdKey, MtcConstants.INVALIDID);
        if (MtcCallConstants.MtcCallIncomingNotification.equals(name)) {
            JCCallItem item = new JCCallItem(sessId, json.optString(MtcCallConstants.MtcCallUserUriKey),
                    json.optBoolean(MtcCallConstants.MtcCallIsVideoKey), DIRECTION_IN);
            item.state = STATE_PENDING;
            item.uploadVideoStreamOther = item.video;
            addItem(item);
            return 0;
        }
        JCCallItem item = getItem(sessId);
        if (item == null) {
            return 0;
        }
        if (MtcCallConstants.MtcCallTalkingNotification.equals(name)) {
            item.state = STATE_TALKING;
            item.talkingBeginTime = System.currentTimeMillis() / 1000;
            item.uploadVideoStreamOther = item.video;
            callback.onCallItemUpdate(item);
        } else if (MtcCallConstants.MtcCallNetworkStatusChangedNotification.equals(name)) {
            item.netStatus = json.optInt(MtcCallConstants.MtcCallNetworkStatusKey, NET_STATUS_NORMAL);
            callback.onCallItemUpdate(item);
        } else if (MtcCallConstants.MtcCallVideoReceiveStatusChangedNotification.equals(name)) {
            item.uploadVideoStreamOther = json.optBoolean(MtcCallConstants.MtcCallVideoReceiveStatusKey);
            callback.onCallItemUpdate(item);
        } else if (MtcCallConstants.MtcCallTermedNotification.equals(name)
                || MtcCallConstants.MtcCallDidTermNotification.equals(name)) {
            item.state = item.state == STATE_TALKING ? STATE_OK
                    : item.direction == DIRECTION_IN ? STATE_MISSED : STATE_CANCELED;
            removeItem(item, json.optInt(MtcCallConstants.MtcCallStatusCodeKey));
        }
        return 0;
    }
}
