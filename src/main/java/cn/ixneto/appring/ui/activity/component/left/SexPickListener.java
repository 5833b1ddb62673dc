/*
 * Sends a sex update only when the picked option differs from the stored code. Position 0 is sent
 * as "1" and any other position as "2". The comparison goes through the activity's genderToCode.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class SexPickListener implements OnValueChangeListener {
    final BabyDetailActivity activity;

    SexPickListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int position) {
        int currentSexCode = activity.genderToCode(position);
        if (currentSexCode == activity.babyDetail.getSex()) {
            return;
        }
        BabyDetailActivity.callUpdateChildData(activity, "sex"
                , position == 0 ? "1" : "2"
                , true);
    }
}
