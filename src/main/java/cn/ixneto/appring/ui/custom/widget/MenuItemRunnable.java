package cn.ixneto.appring.ui.custom.widget;

/**
 * Runs the action of a satellite menu item once the menu has shrunk. The menu's items are, by
 * index: 0 monitor (the watch calls back), 1 path history, 2 navigation, 3 chat.
 */
class MenuItemRunnable implements Runnable {
    final CustomMenuMapContainerView mapContainer;
    final int index;

    MenuItemRunnable(CustomMenuMapContainerView mapContainer, int index) {
        this.mapContainer = mapContainer;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            case 0:
                mapContainer.requestWatchCall();
                break;
            case 1:
                mapContainer.openHistoryPath();
                break;
            case 2:
                mapContainer.showNavigationDialog();
                break;
            case 3:
                mapContainer.startChat();
                break;
            default:
                break;
        }
    }
}
