/*
 * Click handler for the text share dialog's cancel control; it only dismisses the fragment and
 * starts no share.
 */
package cn.ixneto.appring.k2.ui.share;

import android.view.View;

class ShareTextDialogCancelListener implements View.OnClickListener {
    final ShareTextDialogFragment fragment;

    ShareTextDialogCancelListener(ShareTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
