/*
 * Thin wrapper over PushTargetManager that initialises push for the application and binds or
 * unbinds a user account. The account string is the user id, prefixed with Test when ApiConfig
 * reports environment 1.
 */
package cn.ixneto.appring.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.ixneto.appring.config.ApiConfig;

import com.seltezo.pushlibrary.PushTargetManager;

/**
 * 推送可能的叠加辅助类
 *
 */
public class PushHelper {

    public static final String CLASS_NAME="cn.ixneto.appring.app.a";

    public static void init2(Application application) {
        PushTargetManager.getInstance().init(application);
    }

    /**
     * 登录推送的辅助
     */
    public static void loginIn2(Activity context, int userId) {

        /*
         * 测试环境需要推送Test前缀
         * 正式环境不需要推送前缀
         * */
        String account;

        // Login and logout build the account the same way, so unbinding targets the bound account;
        // example: user 42 gives Test42 in environment 1, otherwise 42.
        if (ApiConfig.getEnvironment() == 1) {

            account = String.format("%s%s", "Test", (userId + ""));

        } else {

            account = (userId + "");

        }

        PushTargetManager.getInstance().loginIn(context,account);
    }

    /**
     * 退出，解绑辅助推送
     */
    public static void loginOut2(Context context, int userId) {

        String account;

        if (ApiConfig.getEnvironment() == 1) {

            account = String.format("%s%s", "Test", (userId + ""));

        } else {

            account = (userId + "");

        }
        PushTargetManager.getInstance().loginOut(context,account);

    }
}
