/*
 * Click handler that calls the fragment's disableButton before forwarding the click to the
 * fragment's listener, if one is set.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.view.View;

class RecordClickListener implements View.OnClickListener{

  final RecordTipFragment fragment;

  RecordClickListener(RecordTipFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.disableButton();
    if (fragment.listener != null) {
      fragment.listener.onRecordClicked();
    }
  }
}
