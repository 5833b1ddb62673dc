/*
 * Opens one fixed guide video page with an ACTION_VIEW intent started from the stored guide
 * activity. If no installed app can show the link, startActivity throws ActivityNotFoundException.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixneto.appring.base.listener.ClickAction;

class NewbieGuideVideoAction1 implements ClickAction {
    final NewbieGuideActivity activity;

    NewbieGuideVideoAction1(NewbieGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        Uri uri = Uri.parse("http://v.youku.com/v_show/id_XMTM1NzYyOTA5Ng==.html");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(it);
    }
}
