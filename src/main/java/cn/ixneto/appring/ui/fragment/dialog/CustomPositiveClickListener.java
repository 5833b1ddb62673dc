package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;

class CustomPositiveClickListener implements DialogInterface.OnClickListener{
    final CustomAlertDialogFragment fragment;
    final CustomAlertDialogBean bean;
    CustomPositiveClickListener(CustomAlertDialogFragment fragment, CustomAlertDialogBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }
    /**
     * Reports the bean's tag rather than a fixed value, through onItemSelected. Nothing happens
     * when no listener is set.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (fragment.listener != null) {
            fragment.listener.onItemSelected(bean.getTag());
        }
    }
}
