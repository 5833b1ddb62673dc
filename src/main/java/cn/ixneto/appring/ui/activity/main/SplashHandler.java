/*
 * Runs splash navigation on the handler's thread: MSG_NAVIGATE sends a user with a stored session
 * to dispatch and everyone else to login.
 */
package cn.ixneto.appring.ui.activity.main;

import android.os.Handler;
import android.os.Message;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.preferences.SessionPrefs;

class SplashHandler  extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // MSG_NAVIGATE picks the next screen; both the timeout task and the retry listener send it.
        if (msg.what == SplashActivity.MSG_NAVIGATE) {
            boolean autoLogin = SessionPrefs.isAutoLogin();
            LoginResponse loginResponse = SessionPrefs.getLoginResponse();
            // Auto-login alone is not enough; a stored user id of 0 or below goes to login.
            if (autoLogin && loginResponse.getUserId() > 0) {
                // The session is put into DataManager and push login is done before goToDispatch
                // runs.
                DataManager.getInstance().setLoginResponse(loginResponse, true);
                PushHelper.loginIn2(activity, loginResponse.getUserId());
                activity.goToDispatch();
            } else activity.goToLogin();
        }
        // Every message, MSG_NAVIGATE included, still reaches the base handler.
        super.handleMessage(msg);
    }
}
