package cn.ixneto.appring.ui.fragment.guardian;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * Forwards taps to the fragment's listener as onReSearchDevice; nothing happens when no
 * listener is attached.
 */
class SearchDeviceFailedClickListener implements View.OnClickListener {
  final SearchDeviceFaildFragment fragment;

  SearchDeviceFailedClickListener(SearchDeviceFaildFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // ignore clicks repeated within 300 ms
    if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
      return;
    }
    if (fragment.listener != null) {
      fragment.listener.onReSearchDevice();
    }
  }
}
