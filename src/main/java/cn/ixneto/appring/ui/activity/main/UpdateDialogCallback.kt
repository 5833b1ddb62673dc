package cn.ixneto.appring.ui.activity.main

import cn.ixneto.appring.preferences.SessionPrefs
import cn.ixneto.appring.ui.custom.AgreementDialog

class UpdateDialogCallback(val activity:DispatchActivity,val dialog: AgreementDialog):
        AgreementDialog.AgreementListener{
    override fun onShowTerms() {
        activity.jumpToWebView()
    }
    /**
     * Agreeing sets the SessionPrefs flag and closes the dialog, while showing the terms does not
     * dismiss it here.
     */
    override fun onAgree() {
        SessionPrefs.setAliShow(true)
        dialog.dismiss()
    }
}
