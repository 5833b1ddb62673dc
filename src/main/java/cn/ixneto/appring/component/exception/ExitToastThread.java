/*
 * Background thread that shows the exit tip toast for CrashHandler; it prepares and runs a Looper
 * around the ToastUtils2 call, since Android toasts need one on the creating thread.
 */
package cn.ixneto.appring.component.exception;

import android.os.Looper;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

class ExitToastThread extends Thread {
    final CrashHandler crashHandler;

    ExitToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        ToastUtils2.showShortToastRes(R.string.app_exception_exit_tip);
        Looper.loop();
        Looper.myLooper().quit();
    }
}
