/*
 * Click handler for the dialog's second option: it calls openGaodeMap, then dismisses the dialog,
 * in the same order as the confirm handler.
 */
package cn.ixneto.appring.k2.ui.main;

import android.view.View;

class NavigationSecondClickListener implements View.OnClickListener {

  final NavigationDialogFragment dialog;

  NavigationSecondClickListener(NavigationDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.openGaodeMap();
    dialog.dismiss();
  }
}
