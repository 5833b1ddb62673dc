/*
 * Runnable that calls stopSelf on the service held by the given MainHandler.
 */
package cn.ixneto.appring.component.service;

class StopServiceRunnable implements Runnable {
    final FetchMainChildTrackService.MainHandler owner;

    StopServiceRunnable(FetchMainChildTrackService.MainHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.stopSelf();
    }
}
