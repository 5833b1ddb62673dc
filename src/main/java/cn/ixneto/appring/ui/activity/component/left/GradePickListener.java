/*
 * Sends a grade update using the grade string at the picked index, and skips it when that grade
 * already equals the activity's current one.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class GradePickListener implements OnValueChangeListener {
    final BabyDetailActivity activity;
    final String[] grades;

    GradePickListener(BabyDetailActivity activity, String[] grades) {
        this.activity = activity;
        this.grades = grades;
    }

    @Override
    public void onValueChanged(int position) {
        // position must be a valid index into grades; the comparison is by string equality.
        if (grades[position].equals(activity.babyDetail.getGrade())) {
            return;
        }
        BabyDetailActivity.callUpdateChildData(activity, "grade", grades[position], true);
    }
}
