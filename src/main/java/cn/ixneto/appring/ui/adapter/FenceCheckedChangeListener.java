/*
 * Forwards a fence toggle change to the adapter's OnFenceToggleListener, together with the fence
 * that was bound when this listener was made.
 */
package cn.ixneto.appring.ui.adapter;

import android.widget.CompoundButton;

import cn.ixneto.appring.data.bean.FenceInfoBean;

/**
 * {@link FenceAdapter#createFenceView}
 */
class FenceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FenceAdapter adapter;
    final FenceAdapter.FenceViewHolder holder;
    final FenceInfoBean fenceInfo;

    FenceCheckedChangeListener(FenceAdapter adapter, FenceAdapter.FenceViewHolder holder,
                               FenceInfoBean fenceInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.fenceInfo = fenceInfo;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user touches the toggle, so setChecked calls made
        // during binding are not reported.
        if (adapter.toggleListener != null && holder.pushToggle.isPressed()) {
            adapter.toggleListener.onToggle(fenceInfo, isChecked);
        }
    }
}
