/*
 * Opens the website address held in string resources with an ACTION_VIEW intent started from the
 * passed context.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixneto.appring.R;
import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.utils.AppResources;

class OpenWebsiteAction implements ClickAction {
    final AboutusActivity activity;

    OpenWebsiteAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        // Uri.parse does not validate its input, so a malformed resource value only fails when
        // startActivity finds no handler for it.
        Uri uri = Uri.parse(AppResources.getString3(R.string.website_content));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }
}
