package cn.ixneto.appring.ui.activity.component.left;

import android.os.Bundle;
import android.os.PersistableBundle;

import cn.ixneto.appring.ui.activity.base.BaseActivity;

public class ElectricityModeActivity extends BaseActivity{

    /**
     * initView and initActionViews have empty bodies, so this screen builds no content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        initView();
        initActionViews();
    }

    public void initView(){

    }

    public void initActionViews(){

    }
}
