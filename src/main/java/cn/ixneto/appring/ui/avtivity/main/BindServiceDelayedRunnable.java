/*
 * MainServiceConnection posts this runnable with a 15000 ms delay. When it runs, it sends message
 * 1 to MainActivity's handler, and MainActivityHandler answers that by calling fetchData.
 */
package cn.ixneto.appring.ui.avtivity.main;

class BindServiceDelayedRunnable implements Runnable {
    final MainServiceConnection connection;

    BindServiceDelayedRunnable(MainServiceConnection mainServiceConnection) {
        this.connection = mainServiceConnection;
    }

    @Override
    public void run() {
        this.connection.activity.handler.sendEmptyMessage(1);
    }
}
