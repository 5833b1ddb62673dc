/*
 * Releases the local view and every remote view, empties the remote list, then releases the EGL
 * base only after all the views are done.
 */
package com.qiniu.droid.rtc.core;

import android.os.Handler;

import com.qiniu.droid.rtc.QNRemoteSurfaceView;

import java.util.Iterator;

import org.webrtc.Logging;

class StopRemoteRenderTask implements  Runnable {

    final RTCManagerCore manager;
    final Handler handler;

    StopRemoteRenderTask(RTCManagerCore manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A missing local view is fine; then only the remote views are released.
        if (null != manager.localView) {
            this.manager.localView.release();
        }
        Logging.i("RTCManagerCore", "stop remote render +");

        Iterator<QNRemoteSurfaceView> iterator = this.manager.remoteViews.iterator();
        while (iterator.hasNext()) {
            QNRemoteSurfaceView remoteView = iterator.next();
            remoteView.release();
        }

        manager.remoteViews.clear();
        Logging.i("RTCManagerCore", "stop remote render -");

        this.manager.eglBase.release();
        // Quitting the looper drops tasks still queued on that handler, so this is the last task
        // it runs.
        this.handler.getLooper().quit();
    }
}
