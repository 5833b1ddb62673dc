/*
 * Lists watch log entries. Each row shows a command name, the server time, the watch time and the
 * raw data text. getView reuses the holder stored as the view's tag and maps the numeric command
 * type to a label from a string array. It formats both timestamps with a per-row SimpleDateFormat
 * and puts them into formatted resource strings.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.WatchLogBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.utils.AppResources;

import java.text.SimpleDateFormat;
import java.util.List;

public class WatchLogAdapter extends SimpleListAdapter<WatchLogBean> {

    private static final String TAG = "ia";

    public WatchLogAdapter(Context context, List<WatchLogBean> list){
        this.context=context;
        this.items=list;
    }

    private class WatchLogHolder{
        private TextView title, serverTime, watchTime, data;
    }

    /**
     * Codes start at 100. With a five-entry array, 100 maps to names[0] and 104 to names[4], while
     * 105 and above return null, leaving the title empty.
     */
    private String getCommandName(Integer command){
        String[] names = AppResources.getStringArray2(R.array.watch_command_type_array);
        if (command < 100 + names.length) {
            return names[command-100];
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WatchLogHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.watch_log_item, null);
            holder = new WatchLogHolder();
            holder.title = convertView.findViewById(R.id.titleTv);
            holder.serverTime =convertView.findViewById(R.id.serverTimeTv);
            holder.watchTime = convertView.findViewById(R.id.watchTimeTv);
            holder.data = convertView.findViewById(R.id.dataTv);
            convertView.setTag(holder);
        }else{
            holder = (WatchLogHolder) convertView.getTag();
        }
        WatchLogBean item = getItem(position);
        Logger.log(TAG, "item:" + item);
        Integer command = Integer.valueOf(item.getCommandType());
        holder.title.setText(getCommandName(command));
        // A new formatter is made for each row and uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long svTime = Long.valueOf(item.getCreateTime());
        Long wcTime = Long.valueOf(item.getWatchTime());
        // Both times are treated as seconds and scaled to milliseconds for the formatter, so 90
        // becomes 90000, which is ninety seconds past the epoch.
        svTime *= 1000;
        wcTime *= 1000;
        holder.serverTime.setText(AppResources.getFormattedString(R.string.server_time, new Object[]{sdf.format(svTime).toString()}));
        holder.watchTime.setText(AppResources.getFormattedString(R.string.watch_time, new Object[]{sdf.format(wcTime).toString()}));
        holder.data.setText(item.getData());
        return convertView;
    }
}
