/*
 * Screen that runs BaseActivity setup and then calls initView and initActionViews in that order;
 * neither sets a layout or binds any view.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.os.Bundle;

import cn.ixneto.appring.ui.activity.base.BaseActivity;

public class ElectricityModeActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionViews();
    }

    public void initView(){

    }

    public void initActionViews(){

    }
}
