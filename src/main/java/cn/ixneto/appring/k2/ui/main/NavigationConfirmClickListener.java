/*
 * Click handler for the dialog's confirm button: it calls openBaiduMap, then dismisses the dialog.
 */
package cn.ixneto.appring.k2.ui.main;

import android.view.View;

class NavigationConfirmClickListener implements View.OnClickListener {

  final NavigationDialogFragment dialog;

  NavigationConfirmClickListener(NavigationDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.openBaiduMap();
    this.dialog.dismiss();
  }
}
