/*
 * Click handler for the reconnect area. It drops rapid repeat taps and then notifies the
 * fragment's listener if one is set.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class ReconnectClickListener implements View.OnClickListener {
  final ConnectBleFailedFragment fragment;

  ReconnectClickListener(ConnectBleFailedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // ignore clicks repeated within 300 ms
    if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
      return;
    }
    // The listener may still be unset when the fragment is not attached, so the call is skipped
    // rather than failing.
    if (fragment.listener != null) {
      fragment.listener.onReconnectBle();
    }
  }
}
