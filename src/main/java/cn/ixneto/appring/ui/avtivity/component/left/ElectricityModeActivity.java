/*
 * Calls its empty onNewVoice and performLogout in order after super.onCreate, so its onCreate adds
 * no work beyond super.onCreate.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.os.Bundle;

import cn.ixneto.appring.ui.avtivity.base.BaseActivity;

public class ElectricityModeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewVoice();
        performLogout();
    }
    public void onNewVoice(){};
    public void performLogout(){};
}
