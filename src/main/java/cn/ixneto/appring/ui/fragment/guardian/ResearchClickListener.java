/*
 * Click handler for the re-search button. It drops rapid repeat taps, greys out and disables the
 * fragment's button, then asks the listener to search again.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.graphics.Color;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class ResearchClickListener implements View.OnClickListener {
  final SearchDeviceFragment fragment;

  ResearchClickListener(SearchDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // ignore clicks repeated within 300 ms
    if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
      return;
    }
    // The button stays disabled until SearchDeviceFragment.enableButton runs, which blocks
    // overlapping search requests.
    fragment.reSearchButton.setEnabled(false);
    fragment.reSearchButton.setBackgroundColor(Color.GRAY);
    if (fragment.listener != null) {
      fragment.listener.onResearchRequested();
    }
  }
}
