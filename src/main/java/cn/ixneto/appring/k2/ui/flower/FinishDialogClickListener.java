/*
 * Handles a tap in the finish dialog by calling the fragment listener's onFinish first and only
 * then dismissing the dialog.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

class FinishDialogClickListener implements View.OnClickListener {
    final FlowerFinishDialogFragment fragment;

    FinishDialogClickListener(FlowerFinishDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.listener.onFinish();
        this.fragment.dismiss();
    }
}
