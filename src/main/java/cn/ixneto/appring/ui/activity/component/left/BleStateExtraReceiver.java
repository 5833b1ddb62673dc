/*
 * Passes the integer state carried in the broadcast's extra to BleAntiLostActivity.updateUiState,
 * using 0 when the extra is absent.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BleStateExtraReceiver extends BroadcastReceiver {
    final BleAntiLostActivity activity;

    BleStateExtraReceiver(BleAntiLostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("com.ixneto.appring.extra_state", 0);
        activity.updateUiState(state);
    }
}
