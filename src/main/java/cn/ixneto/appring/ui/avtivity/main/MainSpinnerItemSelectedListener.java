/*
 * Spinner listener for MainActivity: choosing an item logs its position and calls
 * switchPage(position, false, true). Clearing the selection only logs.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.common.log.Logger;

class MainSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    MainSpinnerItemSelectedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.log(MainActivity.TAG, "position:" + position);
        this.activity.switchPage(position, false, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.log(MainActivity.TAG, "onNothingSelected");
    }
}
