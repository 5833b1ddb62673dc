/*
 * Takes all behavior from the share library's callback activity and adds nothing of its own.
 */
package cn.ixneto.appring;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WeiboShareCallbackActivity extends WBShareCallBackActivity {
    //用于处理微博分享返回结果的activity
}
