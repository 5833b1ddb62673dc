/*
 * Base for channel-specific push setup, holding the Application from construction and, after
 * loginIn, the Activity and alias. setAlias and loginOut do nothing here, so subclasses override
 * them to act.
 */
package com.seltezo.pushlibrary.rom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public abstract class BasePushTargetInit {
    protected Application mApplication;
    protected Activity mActivity;
    protected String mAlias;

    protected static int MAX_RETRY_COUNT = 5;
    public BasePushTargetInit(Application application){
        this.mApplication = application;
    }

    public void setAlias(Activity activity, String alias){}
    public void loginOut(Context context, String alias){}
    public void loginIn(Activity activity, String alias){
        this.mActivity = activity;
        this.mAlias = alias;
    }
}
