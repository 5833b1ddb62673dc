package cn.ixneto.appring.ui.avtivity.component.left;

import android.os.Bundle;
import android.os.PersistableBundle;

import cn.ixneto.appring.ui.avtivity.base.BaseActivity;

public class ElectricityModeActivity extends BaseActivity {
    /**
     * This two-argument overload runs only for activities the system treats as persistable;
     * otherwise the one-argument onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        onNewVoice();
        performLogout();
    }
    public void onNewVoice(){};
    public void performLogout(){};
}
