/*
 * Shows a delete dialog when a fence row is long-pressed. Fences of category 1, 2 or 3 get no
 * dialog.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.FenceInfoBean;

class FenceLongClickListener implements AdapterView.OnItemLongClickListener {
    final FenceListActivity activity;

    FenceLongClickListener(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        FenceInfoBean bean = (FenceInfoBean) adapterView.getItemAtPosition(position);
        // 类别为 2、1、3 的围栏不可长按删除
        if (bean.getFenceCategory() == 2
                || bean.getFenceCategory() == 1
                || bean.getFenceCategory() == 3) {
            // Returning false leaves the long press unconsumed for the protected categories.
            return false;
        } else {
            // The dialog has a single delete button. The position captured here is the one
            // DeleteFenceClickListener later deletes.
            new AlertDialog.Builder(activity)
                    .setPositiveButton(R.string.delete, new DeleteFenceClickListener(this, position))
                    .show();
        }
        return true;
    }
}
