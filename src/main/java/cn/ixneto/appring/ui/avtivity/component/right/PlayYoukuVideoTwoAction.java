/*
 * Opens one fixed video page by firing an ACTION_VIEW intent from the held NewbieGuideActivity.
 * The system picks the app, and the context argument goes unused.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixneto.appring.component.context.ContextCallback;

class PlayYoukuVideoTwoAction implements ContextCallback
{


    final NewbieGuideActivity activity;

    PlayYoukuVideoTwoAction(NewbieGuideActivity activity){
        this.activity = activity;

    }

    @Override
    public void apply(Context context)
    {

        Uri url = Uri.parse("http://v.youku.com/v_show/id_XMTM1NTc1OTE1Mg==.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        activity.startActivity(intent);
    }
}
