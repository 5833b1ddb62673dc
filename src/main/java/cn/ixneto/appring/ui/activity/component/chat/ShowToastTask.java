/*
 * Runnable that logs a message and shows it as a short toast, keeping one toast from this activity
 * in the toast field.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;
import android.widget.Toast;

class ShowToastTask implements Runnable {
    final RoomActivity activity;
    final String message;

    ShowToastTask(RoomActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Log.d("RoomActivity", this.message);
        // Cancelling the previous toast first makes rapid messages replace each other instead of
        // queueing.
        if (this.activity.toast != null) {
            this.activity.toast.cancel();
        }
        this.activity.toast = Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT);
        this.activity.toast.show();
    }
}
