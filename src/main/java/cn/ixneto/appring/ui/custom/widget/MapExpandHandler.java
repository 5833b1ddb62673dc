/*
 * Handles messages on the looper of the thread that created it. Message 0, sent by ExpandRunnable,
 * expands the container's marker popup. Every message, including 0, is then passed on to the
 * default Handler handling.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.os.Handler;
import android.os.Message;

import cn.ixneto.appring.common.log.Logger;

class MapExpandHandler extends Handler{
    final AllenMapContainerView mapContainer;

    MapExpandHandler(AllenMapContainerView mapContainerView) {
        mapContainer = mapContainerView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                Logger.log(AllenMapContainerView.TAG,"received MSG_EXPAND");
                mapContainer.markerPopup.expand();
                break;
        }
        super.handleMessage(msg);
    }
}
