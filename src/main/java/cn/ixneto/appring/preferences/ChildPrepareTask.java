/*
 * A Runnable that calls TrackingDataStore.prepareAvatars, which lets onUpdate run avatar
 * preloading on a new thread.
 */
package cn.ixneto.appring.preferences;

class ChildPrepareTask implements Runnable {
    final TrackingDataStore owner;
    ChildPrepareTask(TrackingDataStore trackingDataStore) {
        owner = trackingDataStore;
    }

    @Override
    public void run() {
        owner.prepareAvatars();
    }
}
