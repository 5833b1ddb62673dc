/*
 * Records an analytics event for the nickname tap on the add-guardian screen, then opens that
 * screen's relation chooser.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class EditNickNameClickListener implements View.OnClickListener {
    final AddFamilyActivity activity;

    EditNickNameClickListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "ClickEditFamilayInfoNickName");
        activity.openRelationChooser();
    }
}
