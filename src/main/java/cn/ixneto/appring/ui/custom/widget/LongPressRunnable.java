package cn.ixneto.appring.ui.custom.widget;

/**
 * A press held on the map: the touch no longer counts as a tap, and the satellite menu opens.
 */
class LongPressRunnable implements Runnable {
    final CustomMenuMapContainerView mapContainer;

    LongPressRunnable(CustomMenuMapContainerView mapContainer) {
        this.mapContainer = mapContainer;
    }

    @Override
    public void run() {
        mapContainer.touchValid = false;
        mapContainer.showPopupWindow();
    }
}
