/*
 * Click handler that closes the navigation dialog without opening any map app.
 */
package cn.ixneto.appring.k2.ui.main;

import android.view.View;

class NavigationCancelClickListener implements View.OnClickListener {

  final NavigationDialogFragment dialog;

  NavigationCancelClickListener(NavigationDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
