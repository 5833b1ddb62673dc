package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.AppResources;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Opens the customer service chat page in WebViewActivity, passing the user's id and name as
 * request headers.
 */
class AboutusCustomerServiceListener implements ClickAction {
    final AboutusActivity activity;

    AboutusCustomerServiceListener(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        MobclickAgent.onEvent(context, "ClickCustomerService");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", AppResources.getString3(R.string.customer_service));
        LoginResponse response = DataManager.getInstance().getLoginResponse();
        HashMap<String, String> head = new HashMap<String, String>();
        head.put("user_id", "" + response.getUserId());
        head.put("user_name", response.getUserName());
        intent.putExtra("HEAD", head);
        intent.putExtra("URL_TO_OPEN", "https://helpdesk.example/im_client/");
        activity.startActivity(intent);
    }
}
