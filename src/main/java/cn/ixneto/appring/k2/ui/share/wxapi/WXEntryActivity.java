/*
 * Entry activity for WeChat share callbacks, all behavior inherited from the Umeng SDK base class.
 */
package cn.ixneto.appring.k2.ui.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
