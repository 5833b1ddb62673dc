/*
 * Releases the manager's beauty renderer and clears the field; a second run would hit a null
 * renderer.
 */
package com.qiniu.droid.rtc.core;

class ReleaseManagerTask implements Runnable{

    final RTCManagerCore manager;

    ReleaseManagerTask(RTCManagerCore manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.beautyRenderer.release();
        manager.beautyRenderer = null;
    }
}
