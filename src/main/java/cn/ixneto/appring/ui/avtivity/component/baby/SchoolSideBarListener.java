/*
 * Scrolls ChooseSchoolActivity's pinned list whenever the touched side-bar letter changes, jumping
 * to the position the pinned adapter gives for that letter.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.ui.custom.SideBar;

class SchoolSideBarListener implements SideBar.OnTouchingLetterChangedListener {
    final ChooseSchoolActivity activity;

    SchoolSideBarListener(ChooseSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = activity.pinnedAdapter.getPositionForLetter(s);
        activity.pinnedListView.setSelection(position);
    }
}
