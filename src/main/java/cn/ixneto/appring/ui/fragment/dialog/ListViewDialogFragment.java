package cn.ixneto.appring.ui.fragment.dialog;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.BluetoothDeviceAdapter;

import java.util.List;

/**
 * Shows the given Bluetooth devices in a ListView, inflated as the fragment's content view rather
 * than built as an AlertDialog.
 */
public class ListViewDialogFragment extends DialogFragment {
    private static final String TAG = "ListViewDialogFragment";
    private static final String TITLE_KEY = "title";

    private List<BluetoothDevice> devices;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The title goes into the arguments. The device list and click listener are plain fields and
     * are not kept in the bundle, so a re-created dialog dismisses itself (see onCreate).
     */
    public static ListViewDialogFragment newInstance(int title, AdapterView.OnItemClickListener itemClickListener, List<BluetoothDevice> devices){
        ListViewDialogFragment dialogFragment = new ListViewDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_KEY, title);
        dialogFragment.setArguments(bundle);
        dialogFragment.setItemClickListener(itemClickListener);
        dialogFragment.setDevices(devices);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the dialog has lost its device list and listener; the
        // re-created activity scans again and shows a new one, so this copy leaves.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View contentView = inflater.inflate(R.layout.dialog_listview_layout, container, false);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new BluetoothDeviceAdapter( getActivity(), devices ));
        // Without a listener the rows are still shown, but taps do nothing.
        if (this.itemClickListener != null) {
            listView.setOnItemClickListener(this.itemClickListener);
        }
        return contentView;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setDevices(List<BluetoothDevice> devices) {
        this.devices = devices;
    }
}
