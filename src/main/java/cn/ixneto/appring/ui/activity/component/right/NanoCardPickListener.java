package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class NanoCardPickListener implements OnValueChangeListener
{
    final InputNanoCardNumActivity activity;


    NanoCardPickListener(InputNanoCardNumActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onValueChanged(int selectedIndex)
    {
        // selectedIndex indexes phoneNumList. The list is nulled after one pick, so it must
        // be refilled before the next dialog.
        activity.telNumEditText.setText(activity.phoneNumList.get(selectedIndex));
        activity.phoneNumList = null;
    }
}
