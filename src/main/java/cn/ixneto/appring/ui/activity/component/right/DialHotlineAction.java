/*
 * Opens the phone dialer with the hotline number from string resources already filled in.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixneto.appring.R;
import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.utils.AppResources;

class DialHotlineAction implements ClickAction {
    final AboutusActivity activity;

    DialHotlineAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        String phoneNumber = AppResources.getString3(R.string.hotline_content);
        // ACTION_DIAL only fills in the dialer, so the user still has to press call; the number is
        // appended after the tel: scheme without any change.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(it);
    }
}
