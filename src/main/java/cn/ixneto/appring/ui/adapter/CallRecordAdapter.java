package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.CallRecordBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.utils.AppResources;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The watch's calls: who, which way, when and how long.
 */
public class CallRecordAdapter extends SimpleListAdapter<CallRecordBean> {

    public CallRecordAdapter(Context context, List<CallRecordBean> list) {
        this.context = context;
        this.items = list;
    }

    public void setData(List<CallRecordBean> list) {
        setItems(list);
    }

    private String getCallTypeName(int callType) {
        switch (callType) {
            case 1:
                return AppResources.getString(R.string.call_type_in);
            case 2:
                return AppResources.getString(R.string.call_type_out);
            default:
                return AppResources.getString(R.string.call_type_missed);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CallRecordBean item = getItem(position);
        String name = TextUtils.isEmpty(item.getSrcName()) ? item.getProneNum() : item.getSrcName();
        if (!TextUtils.isEmpty(item.getTagName())) {
            name = name + " (" + item.getTagName() + ")";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        // Start time in seconds since the epoch, duration in milliseconds.
        long seconds = item.getCallDuration() / 1000;
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                getCallTypeName(item.getCallType()) + "  "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getStartTime() * 1000)
                        + "  " + String.format("%02d:%02d", seconds / 60, seconds % 60));
        return convertView;
    }
}
