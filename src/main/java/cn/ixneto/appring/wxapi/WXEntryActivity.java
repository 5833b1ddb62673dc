/*
 * Callback Activity built on WXCallbackActivity, and its onCreate adds nothing beyond the
 * superclass call.
 */
package cn.ixneto.appring.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
    }

}
