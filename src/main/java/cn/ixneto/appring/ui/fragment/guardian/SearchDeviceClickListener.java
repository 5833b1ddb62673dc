/*
 * Click handler that greys out and disables the fragment's re-search button, then asks the
 * fragment's listener, when present, for a new search.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.graphics.Color;
import android.view.View;

class SearchDeviceClickListener implements View.OnClickListener {

  final SearchDeviceFragment fragment;

  SearchDeviceClickListener(SearchDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.reSearchButton.setEnabled(false);
    fragment.reSearchButton.setBackgroundColor(Color.GRAY);

    // With no listener the button still ends up disabled, and nothing here re-enables it.
    if (fragment.listener != null) {
      fragment.listener.onResearchRequested();
    }
  }
}
