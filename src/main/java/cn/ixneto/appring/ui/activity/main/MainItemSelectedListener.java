/*
 * Listens to the child selector: each selection is logged and passed to the activity's
 * refreshChildView by position; losing the selection is only logged.
 */
package cn.ixneto.appring.ui.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.common.log.Logger;

class MainItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    MainItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(MainActivity.TAG, "position:" + position);
        activity.refreshChildView(position, false, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Logger.log(MainActivity.TAG, "onNothingSelected");
    }

}
