package cn.ixneto.appring.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.fragment.dialog.ItemOptionsDialog;

import java.util.List;

/**
 * The children the user follows. Each row binds or unbinds the child's watch, stops following the
 * child after a confirmation, and opens the child's QR code.
 */
public class BabyListAdapter extends BaseAdapter {

    /**
     * The confirmation's buttons report through onFollowClick (confirm) and onItemRemoved
     * (cancel).
     */
    public interface ItemActionListener extends ItemOptionsDialog.OnItemActionListener {
        void onBindClick(int position);

        void onUnbindClick(int position);

        void onFollowClick(int position);
    }

    Context context;
    List<ChildTrackInfo> items;
    ItemActionListener listener;

    public BabyListAdapter(Context context, List<ChildTrackInfo> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void updateData(List<ChildTrackInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unbinds the watch of a child that has one, binds one otherwise.
     */
    void onAction(int position) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(items.get(position).getWatchId())) {
            listener.onBindClick(position);
        } else {
            listener.onUnbindClick(position);
        }
    }

    /**
     * Asks before the user stops following the child.
     */
    void onRemove(int position) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.unfollow_baby_tip)
                .setPositiveButton(R.string.confirm, new BabyListPositiveListener(this, position))
                .setNegativeButton(R.string.cancel, new BabyListNegativeListener(this, position))
                .show();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_list_item, parent, false);
        }
        ChildTrackInfo info = items.get(position);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(info.getNickName());
        Button actionButton = (Button) convertView.findViewById(R.id.actionBtn);
        actionButton.setText(TextUtils.isEmpty(info.getWatchId()) ? R.string.bind_device : R.string.unbind_device);
        actionButton.setOnClickListener(new BabyListEditClickListener(this, position));
        convertView.findViewById(R.id.removeBtn).setOnClickListener(new BabyListRemoveClickListener(this, position));
        convertView.findViewById(R.id.qrBtn).setOnClickListener(new BabyListQrClickListener(this, position));
        return convertView;
    }
}
