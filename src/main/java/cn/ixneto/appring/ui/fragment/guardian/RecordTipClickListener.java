/*
 * Click handler for the record button. It drops rapid repeat taps, disables the button, then
 * notifies the fragment's listener.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class RecordTipClickListener implements View.OnClickListener {
  final RecordTipFragment fragment;

  RecordTipClickListener(RecordTipFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // ignore clicks repeated within 300 ms
    if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
      return;
    }
    // Disabled before notifying, so further taps stay blocked until the host calls enableButton.
    fragment.disableButton();
    if (fragment.listener != null) {
      fragment.listener.onRecordClicked();
    }
  }
}
