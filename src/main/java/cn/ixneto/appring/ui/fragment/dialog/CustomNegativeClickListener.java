package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;

class CustomNegativeClickListener implements DialogInterface.OnClickListener{
    final CustomAlertDialogFragment fragment;
    final CustomAlertDialogBean bean;
    CustomNegativeClickListener(CustomAlertDialogFragment fragment, CustomAlertDialogBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }
    /**
     * Reports the same tag as the positive button, but through onItemRemoved. Nothing happens
     * when no listener is set.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (fragment.listener != null) {
            fragment.listener.onItemRemoved(bean.getTag());
        }
    }
}
