/*
 * Click handler that dismisses its popup whenever the view it is attached to is clicked.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DismissablePopup popup;
    DismissClickListener(DismissablePopup popup ){
        this.popup=popup;
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
