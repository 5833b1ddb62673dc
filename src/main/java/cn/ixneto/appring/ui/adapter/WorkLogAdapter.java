package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.WorkLogBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The watch's switch-on and switch-off records: what happened and when.
 */
public class WorkLogAdapter extends SimpleListAdapter<WorkLogBean> {

    public WorkLogAdapter(Context context, List<WorkLogBean> list) {
        this.context = context;
        this.items = list;
    }

    public void setData(List<WorkLogBean> list) {
        setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        WorkLogBean item = getItem(position);
        // Status 1 is a switch-on, any other value a switch-off.
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                item.getWatchWorkingStatus() == 1 ? R.string.work_log_boot : R.string.work_log_shutdown);
        // The server sends seconds since the epoch.
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateTime() * 1000));
        return convertView;
    }
}
