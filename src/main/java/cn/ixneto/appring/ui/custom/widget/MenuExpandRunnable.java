package cn.ixneto.appring.ui.custom.widget;

/**
 * Opens the satellite menu of the popup once it is on screen.
 */
class MenuExpandRunnable implements Runnable {
    final CustomMenuMapContainerView mapContainer;

    MenuExpandRunnable(CustomMenuMapContainerView mapContainer) {
        this.mapContainer = mapContainer;
    }

    @Override
    public void run() {
        mapContainer.m_animationPopWindow.expandMenu();
    }
}
