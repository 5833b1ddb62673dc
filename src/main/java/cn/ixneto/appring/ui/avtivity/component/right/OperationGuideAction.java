/*
 * Records a click event with the analytics agent, then opens WebViewActivity on the
 * operation-guide page. The page address is built from the configured API base URL, and the
 * localized title and URL are passed as extras.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.context.ContextCallback;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.utils.ResourceUtils;

import com.umeng.analytics.MobclickAgent;

class OperationGuideAction implements ContextCallback
{


    final NewbieGuideActivity activity;

    OperationGuideAction(NewbieGuideActivity activity){
        this.activity = activity;
    }

    @Override
    public void apply(Context context)
    {
        MobclickAgent.onEvent(context, "ClickOperationGuide");

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("TITLE", ResourceUtils.getString2(R.string.operation_guide));
        starter.putExtra("URL_TO_OPEN", ServerConfig.apiUrl + "/view/doc.html");
        // The activity is launched through the held activity, not the passed context, so no
        // new-task flag is needed.
        activity.startActivity(starter);
    }
}
