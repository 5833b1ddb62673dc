/*
 * Runnable that starts a new child-track request by calling requestChildTrackList on the given
 * service.
 */
package cn.ixneto.appring.component.service;

class FetchTrackRunnable implements Runnable {
    final FetchMainChildTrackService service;

    FetchTrackRunnable(FetchMainChildTrackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.requestChildTrackList();
    }
}
