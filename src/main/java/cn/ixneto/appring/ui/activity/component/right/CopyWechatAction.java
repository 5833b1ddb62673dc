/*
 * Copies a fixed account handle to the system clipboard as plain text and then confirms the copy
 * to the user with a long toast.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.base.listener.ClickAction;

class CopyWechatAction implements ClickAction {
    final AboutusActivity activity;

    CopyWechatAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("wechat example", "ExampleWatch"));
        Toast.makeText(context, R.string.our_wechat_prompt, Toast.LENGTH_LONG).show();
    }
}
