/*
 * Handles the add-guardian button. While the adapter holds fewer than 10 guardians, it copies each
 * guardian's call name, phone number and short number into three lists. It then opens the
 * add-or-update screen with those lists as extras. At 10 or more guardians it only shows a toast.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.ui.avtivity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.ArrayList;

class GuardianAddClickListener implements View.OnClickListener {
    final GuardianActivity guardianActivity;

    GuardianAddClickListener(GuardianActivity activity) {
        this.guardianActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // With 9 guardians the screen still opens, so a 10th can be added; with 10, the else
        // branch runs.
        if (guardianActivity.guardianAdapter.getCount() < 10) {
            ArrayList nameList = new ArrayList();
            ArrayList phoneList = new ArrayList();
            ArrayList shortPhoneList = new ArrayList();
            // All three lists are filled at the same index i, so entry i of each list describes
            // the same guardian.
            for (int i = 0; i < guardianActivity.guardianAdapter.getCount(); i++) {
                CustomGuardianBean guardianBean = ((CustomGuardianBean) guardianActivity.guardianAdapter.getItem(i));
                nameList.add(guardianBean.getCallName());
                phoneList.add(guardianBean.getPhoneNum());
                shortPhoneList.add(guardianBean.getShortNum());
            }

            Intent intent = new Intent(guardianActivity, AddOrUpdateGuardianActivity.class);
            intent.putExtra("GuardianNameList", nameList);
            intent.putExtra("GuardianPhoneList", phoneList);
            intent.putExtra("GuardianShortPhoneList", shortPhoneList);
            guardianActivity.startActivity(intent);
        } else {
            ToastUtils.showShortToastRes(R.string.guardian_count_exceed);
        }
    }
}
