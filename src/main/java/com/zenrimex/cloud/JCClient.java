package com.zenrimex.cloud;

import android.content.Context;

import com.justalk.cloud.lemon.MtcApi;
import com.justalk.cloud.lemon.MtcCli;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcNotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account of this app on the zenrimex cloud: login and logout through the lemon engine,
 * whose notifications move the state.
 */
public class JCClient implements MtcNotify.Callback {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    private final JCClientCallback callback;
    private int state = STATE_NOT_INIT;

    public JCClient(Context context, String appKey, JCClientCallback callback) {
        this.callback = callback;
        if (appKey != null && MtcApi.init(context, appKey) == MtcConstants.ZOK) {
            MtcNotify.addCallback(this);
            setState(STATE_IDLE);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Starts a login; the result comes through JCClientCallback.onLogin. Returns false when the
     * client is not idle or the engine refuses.
     */
    public boolean login(String userId, String password) {
        if (state != STATE_IDLE) {
            return false;
        }
        JSONObject info = new JSONObject();
        try {
            info.put(MtcApi.KEY_PASSWORD, password);
        } catch (JSONException e) {
            return false;
        }
        if (MtcApi.login(userId, info) != MtcConstants.ZOK) {
            return false;
        }
        setState(STATE_LOGINING);
        return true;
    }

    public boolean logout() {
        if (state != STATE_LOGINED && state != STATE_LOGINING) {
            return false;
        }
        int preState = state;
        setState(STATE_LOGOUTING);
        if (MtcApi.logout() != MtcConstants.ZOK) {
            setState(preState);
            return false;
        }
        return true;
    }

    /**
     * Tells the cloud whether the app is in front, so calls arriving in the background come as
     * pushes.
     */
    public void setForeground(boolean foreground) {
        if (state == STATE_LOGINED) {
            MtcCli.Mtc_CliSetForeground(foreground);
        }
    }

    private void setState(int newState) {
        int preState = state;
        state = newState;
        if (preState != newState) {
            callback.onClientStateChange(newState, preState);
        }
    }

    @Override
    public int mtcNotified(String name, int cookie, String info) {
        if (MtcApi.MtcLoginOkNotification.equals(name)) {
            setState(STATE_LOGINED);
            callback.onLogin(true, 0);
        } else if (MtcApi.MtcLoginDidFailNotification.equals(name)) {
            setState(STATE_IDLE);
            callback.onLogin(false, reasonOf(info));
        } else if (MtcApi.MtcDidLogoutNotification.equals(name) || MtcApi.MtcLogoutedNotification.equals(name)) {
            setState(STATE_IDLE);
            callback.onLogout(reasonOf(info));
        }
        return 0;
    }

    static int reasonOf(String info) {
        try {
            return new JSONObject(info).optInt(MtcApi.EXTRA_REASON);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }
}
