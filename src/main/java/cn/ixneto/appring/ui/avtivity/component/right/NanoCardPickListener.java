package cn.ixneto.appring.ui.avtivity.component.right;

import cn.ixneto.appring.ui.fragment.dialog.callback.IndexSelectionListener;

class NanoCardPickListener implements IndexSelectionListener
{
    final InputNanoCardNumActivity activity;


    NanoCardPickListener(InputNanoCardNumActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onIndexSelected(int selectedIndex)
    {
        // selectedIndex indexes phoneNumberOptions. The list is nulled after one pick, so it must
        // be refilled before the next dialog.
        activity.phoneNumEdit.setText(activity.phoneNumberOptions.get(selectedIndex));
        activity.phoneNumberOptions = null;
    }
}
