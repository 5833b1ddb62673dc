package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.ui.custom.SideBar;

class SideBarSelectionListener implements SideBar.OnTouchingLetterListener {

    final ChooseSchoolActivity activity;
    
    SideBarSelectionListener(ChooseSchoolActivity act) {
        activity = act;
    }
    
    /**
     * Jumps the school list to the first entry under the touched letter.
     */
    @Override
    public void onTouchingLetter(String s) {
        // 该字母首次出现的位置
        int position = activity.adapter.getPositionForSection(s);
        activity.listView.setSelection(position);
    }
    
}
