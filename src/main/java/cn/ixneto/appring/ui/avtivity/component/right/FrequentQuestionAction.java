/*
 * Records a click event with the analytics agent, then opens WebViewActivity on the FAQ page. The
 * page address is built from the configured API base URL, and both the localized title and the URL
 * go in as extras.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.context.ContextCallback;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.utils.ResourceUtils;

import com.umeng.analytics.MobclickAgent;

class FrequentQuestionAction implements ContextCallback
{

    final NewbieGuideActivity activity;

    FrequentQuestionAction(NewbieGuideActivity activity){
        this.activity = activity;

    }

    @Override
    public void apply(Context context)
    {
        MobclickAgent.onEvent(context, "ClickFrequentQA");

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("TITLE", ResourceUtils.getString2(R.string.frequent_question));
        starter.putExtra("URL_TO_OPEN", ServerConfig.apiUrl + "/view/FAQ.html");
        // The activity is started through the held activity rather than through the passed
        // context, so the intent needs no new-task flag.
        activity.startActivity(starter);
    }
}
