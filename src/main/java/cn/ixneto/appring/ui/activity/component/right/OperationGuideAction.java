/*
 * Records an analytics event and then opens WebViewActivity on the operation-guide page, with the
 * title taken from string resources.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.utils.AppResources;

import com.umeng.analytics.MobclickAgent;

class OperationGuideAction implements ClickAction {
    final Activity activity;

    OperationGuideAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        MobclickAgent.onEvent(context, "ClickOperationGuide");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", AppResources.getString3(R.string.operation_guide));
        // The address is ApiConfig.BASE_URL followed by /view/doc.html, so it moves with the
        // configured base; the extra keys are the same ones the FAQ action uses.
        intent.putExtra("URL_TO_OPEN", ApiConfig.BASE_URL + "/view/doc.html");
        activity.startActivity(intent);
    }
}
