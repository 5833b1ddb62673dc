/*
 * Opens the add-guardian screen from the family list, handing it the names, phone numbers and
 * short numbers already listed, unless the list has reached its limit.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class AddFamilyClickListener implements View.OnClickListener {
    final FamilyListActivity activity;

    AddFamilyClickListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ten entries is the cap: with 9 listed the add screen opens, and with 10 or more only the
        // count-exceeded toast shows.
        if(activity.adapter.getCount() < 10){
            ArrayList<String> names,phones;
            names = new ArrayList<String>();
            phones = new ArrayList<String>();
            ArrayList<String> shortPhubes = new ArrayList<>();
            // The three lists are filled in adapter order, so one index points to the same member
            // in each; every adapter item must be a FamilyBean or the cast fails.
            for (int i = 0; i < activity.adapter.getCount(); i++) {
                FamilyBean bean = (FamilyBean) activity.adapter.getItem(i);
                names.add(bean.getCallName());
                phones.add(bean.getPhoneNum());
                shortPhubes.add(bean.getShortNum());
            }
            MobclickAgent.onEvent(activity, "ClickAddFamily");
            Intent intent = new Intent(activity, AddFamilyActivity.class);
            intent.putExtra("GuardianNameList", names);
            intent.putExtra("GuardianPhoneList", phones);
            intent.putExtra("GuardianShortPhoneList", shortPhubes);
            activity.startActivityForResult(intent, 1);
        } else {
            ToastUtils.showShortToastRes(R.string.guardian_count_exceed);
        }
    }
}
