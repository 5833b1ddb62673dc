/*
 * Shows Bluetooth devices in a list view, one row per device with its name above its hardware
 * address; rows are recycled through a holder kept in the view tag.
 */
package cn.ixneto.appring.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class BluetoothDeviceAdapter extends SimpleListAdapter<BluetoothDevice> {
    private static class DeviceViewHolder {
        private TextView deviceNameText;
    }

    /**
     * Stores the given list reference in the inherited items field, so later edits to that list
     * show once the adapter is notified.
     */
    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        items = devices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        // A row is inflated only when there is no view to recycle; the holder cached in the tag
        // spares repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_item_layout, null);
            holder = new DeviceViewHolder();
            holder.deviceNameText = (TextView) convertView.findViewById(R.id.deviceNameTv);
            convertView.setTag(holder);

        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        BluetoothDevice device = getItem(position);
        // When getName() returns null, string concatenation prints the word null on the first
        // line.
        holder.deviceNameText.setText(device.getName() + "\n" + device.getAddress());
        return convertView;
    }

}
