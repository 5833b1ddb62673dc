/*
 * Sends message 0 to the container's handler, so the marker popup expands on that handler's looper
 * thread.
 */
package cn.ixneto.appring.ui.custom.widget;

class ExpandRunnable implements Runnable {
    final AllenMapContainerView mapContainer;

    ExpandRunnable(AllenMapContainerView mapContainerView) {
        mapContainer = mapContainerView;
    }

    @Override
    public void run() {
        mapContainer.handler.sendEmptyMessage(0);
    }
}
