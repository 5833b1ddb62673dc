/*
 * Shows a failed-Bluetooth-connection screen whose reconnect area forwards taps to the host
 * activity. onAttach requires the activity to implement OnReconnectBleListener.
 * ReconnectClickListener reads the package-private listener field on each tap.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;

public class ConnectBleFailedFragment extends Fragment {

  private static final String TAG = "ConnectBleFailedFragment";
  OnReconnectBleListener listener;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.failed_to_connect_ble, container, false);
    View reconnectLayout = view.findViewById(R.id.reconnectLayout);

    reconnectLayout.setOnClickListener(new ReconnectClickListener(this));

    return view;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // A host without the interface fails here, with a message naming the host. It does not fail
    // later at click time.
    try {
      listener = (OnReconnectBleListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement OnReconnectBleListener");
    }
  }

  public interface OnReconnectBleListener {
    void onReconnectBle();
  }
}
