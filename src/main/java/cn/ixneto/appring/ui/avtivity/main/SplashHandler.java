/*
 * Splash screen router. Message 100, which SplashTimeoutTask and SplashEnterClickListener send,
 * reads the stored auto-login flag and login response and then opens MainActivity or the login
 * screen. Other message codes are ignored.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.os.Handler;
import android.os.Message;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.UserPrefs;
import cn.ixneto.appring.data.bean.LoginResponse;

class SplashHandler extends Handler
{
    /*package*/ SplashHandler(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 100:
                // 读取本地是否设置了自动登录
                boolean autoLogin = UserPrefs.isAutoLogin();
                final LoginResponse response = UserPrefs.loadLoginResponse();

                // Both a set auto-login flag and a positive stored user id are needed. For
                // example, autoLogin true with userId 0 still goes to login. On success the
                // response is stored in DataManager before navigateToMain is called.
                if (autoLogin && (response.getUserId() > 0))
                {
                    // 更新LoginResponse信息
                    DataManager dataManager = DataManager.getInstance();
                    dataManager.setLoginResponse(response, true);

                    // 启动MainActivity
                    activity.navigateToMain();
                }
                else
                {
                    // 转到登录
                    activity.navigateToLogin();
                }
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }

    private final SplashActivity activity;
}
