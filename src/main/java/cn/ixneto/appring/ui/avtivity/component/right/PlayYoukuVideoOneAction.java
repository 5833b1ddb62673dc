/*
 * Opens one fixed video page with an ACTION_VIEW intent so any app that handles the link can show
 * it. The start goes through the held NewbieGuideActivity, not the context argument.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixneto.appring.component.context.ContextCallback;

class PlayYoukuVideoOneAction implements ContextCallback
{
    final NewbieGuideActivity activity;

    PlayYoukuVideoOneAction(NewbieGuideActivity activity){
        this.activity = activity;
    }

    @Override
    public void apply(Context context)
    {

        Uri url = Uri.parse("http://v.youku.com/v_show/id_XMTM1NzYyOTU3Ng==.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        activity.startActivity(intent);
    }


}
