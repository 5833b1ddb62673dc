/*
 * Click handler for the satellite menu: while its popup is showing, a click closes the menu;
 * otherwise it does nothing.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final SatelliteMenuPopup popup;
    MenuClickListener(SatelliteMenuPopup popup ){
        this.popup=popup;
    }

    @Override
    public void onClick(View menu) {
        if(popup.isShowing()) {
            popup.menu.close();
        }
    }
}
