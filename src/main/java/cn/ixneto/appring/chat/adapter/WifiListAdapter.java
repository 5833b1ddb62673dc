/*
 * Builds rows for a Wi-Fi list with three item kinds: dividers with a title, scanned networks
 * showing their SSID, and saved networks showing a name plus a validation state. getView reads
 * each item's type and hands off to the matching create method. That method looks for a holder
 * tagged on the recycled view, otherwise inflates a layout, then binds the item at that position.
 * Network and state rows share one layout, and dividers use their own.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.adapter.item.WifiItem;
import cn.ixneto.appring.k2.adapter.item.WifiType;
import cn.ixneto.appring.k2.entity.WifiBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class WifiListAdapter extends SimpleListAdapter<WifiItem> {
    private static final String TAG = "N";

    public WifiListAdapter(Context context, List<WifiItem> models) {
        this.context = context;
        this.items = models;
    }

    /**
     * Views of a scanned-network row; only the title is bound.
     */
    private static class WifiDeviceHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
    }

    private static class DividerHolder {
        private TextView titleView;
    }

    /**
     * Views of a saved-network row, adding the state icon that state 2 shows.
     */
    private static class WifiStateHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
        private ImageView stateView;
    }

    private View createWifiDeviceView(int position, View convertView) {
        WifiDeviceHolder holder;
        if (convertView != null && convertView.getTag(R.string.aboutus_tag_content) != null) {
            holder = (WifiDeviceHolder) convertView.getTag(R.string.aboutus_tag_content);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_net_item_layout, null);
            holder = new WifiDeviceHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.contentTv);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.skipImageView);
        }
        WifiItem item = items.get(position);
        ScanResult bean = item.getScanResult();
        // The title is the raw SSID from the scan result; the content text and arrow are left as
        // inflated.
        holder.titleView.setText(bean.SSID);
        return convertView;
    }

    private View createWifiStateView(int position, View convertView) {
        WifiStateHolder holder;
        if (convertView != null && convertView.getTag(R.string.aboutus_tag_content) != null) {
            holder = (WifiStateHolder) convertView.getTag(R.string.aboutus_tag_content);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_net_item_layout, null);
            holder = new WifiStateHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.contentTv);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.skipImageView);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
        }
        WifiItem item = items.get(position);
        // State rows read the item's WifiBean; its ScanResult is not used here.
        WifiBean bean = item.getWifiBean();
        holder.titleView.setText(bean.getWiFiName());
        // State 1 shows the waiting text, 2 hides the text and shows the state icon, and 3 shows
        // the failure text. Any other value leaves the views as inflated, or as a recycled row
        // last set them.
        switch (bean.getWiFiState()) {
            case 1: {
                holder.contentView.setText(context.getString(R.string.waiting_validate));
                holder.contentView.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                holder.contentView.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                holder.contentView.setText(context.getString(R.string.validate_fail));
                holder.contentView.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
        return convertView;
    }


    private View createDividerView(int position, View convertView) {
        DividerHolder holder;
        if (convertView != null && convertView.getTag(R.string.aboutus_tag_sort) != null) {
            holder = (DividerHolder) convertView.getTag(R.string.aboutus_tag_sort);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_divider_layout, null);
            holder = new DividerHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
        }
        WifiItem item = items.get(position);
        // The divider's title is the item's name.
        holder.titleView.setText(item.getName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiItem item = items.get(position);
        // Only DEVIDER and WIFI_DEVICE are tested; every other type falls through to the state
        // row, which needs a WifiBean.
        if (item.getType() == WifiType.DEVIDER) {
            return createDividerView(position, convertView);
        } else if (item.getType() == WifiType.WIFI_DEVICE) {
            return createWifiDeviceView(position, convertView);
        } else {
            return createWifiStateView(position, convertView);
        }
    }
}
