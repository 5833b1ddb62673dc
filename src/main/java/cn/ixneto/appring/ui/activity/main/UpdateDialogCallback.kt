package cn.ixneto.appring.ui.activity.main

import cn.ixneto.appring.preferences.SessionPrefs
import cn.ixneto.appring.ui.custom.AgreementDialog

class UpdateDialogCallback(val activity:DispatchActivity,val dialog: AgreementDialog):
        AgreementDialog.AgreementListener{
    override fun onAgree() {
        activity.jumpToWebView()
    }
    /**
     * Refusing sets the SessionPrefs flag and closes the dialog, while agreeing does not dismiss
     * it here.
     */
    override fun onRefuse() {
        SessionPrefs.setAliShow(true)
        dialog.dismiss()
    }
}
