/*
 * Starts the QR code scan screen when the add-device view is tapped, after dropping null views and
 * taps that DoubleClickChecker reports as repeats.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;

import com.umeng.analytics.MobclickAgent;

class AddDeviceClickListener implements View.OnClickListener {

    final LeftMenuFragment fragment;

    AddDeviceClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks on the view within 300 ms
        if (v == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(v, 300L)) {
            openScanQRCode(v);
        }
    }

    private void openScanQRCode(View v) {
        // The analytics event is logged before the scanner starts, and both use the owning
        // fragment's activity.
        MobclickAgent.onEvent(fragment.getActivity(), "ClickAddDeviceFromRight");
        Intent intent = new Intent(fragment.getActivity(), ScanQRCodeActivity.class);
        fragment.startActivity(intent);
    }
}
