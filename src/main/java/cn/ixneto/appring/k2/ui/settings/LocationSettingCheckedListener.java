/*
 * Forwards user presses of the location toggle to the activity: switching on calls enableTrace,
 * and switching off calls updateTraceUploadFlag.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.widget.CompoundButton;

class LocationSettingCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final LocationSettingActivity activity;
    LocationSettingCheckedListener(LocationSettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made in code, while the button is not pressed, are ignored.
        if(!buttonView.isPressed()){
            return;
        }
        if (isChecked) {
            activity.enableTrace();
        } else {
            activity.updateTraceUploadFlag();
        }
    }
}
