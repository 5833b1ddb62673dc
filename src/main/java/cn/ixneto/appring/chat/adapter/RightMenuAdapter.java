/*
 * Feeds a menu list with rows of an icon and a title, reusing row views through a holder kept in
 * each view's tag. A status marker can be switched on; it then shows only on the row whose title
 * equals the ad_history string.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.item.TitleCountItem;

import java.util.List;

public class RightMenuAdapter extends BaseAdapter{

    private Context context;
    private List<TitleCountItem> items;
    /**
     * False until setShowStatus is called, so markers start hidden.
     */
    private boolean showStatus;

    public RightMenuAdapter(Context context, List<TitleCountItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        // Redraws all rows so every marker follows the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields an empty menu.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuItemHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.right_menu_k2, parent, false);
            holder = new MenuItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.title = (TextView) convertView.findViewById(R.id.titleTv);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        }else {
            holder = (MenuItemHolder) convertView.getTag();
        }

        TitleCountItem item = items.get(position);
        // The item's count value is used as the icon's drawable resource id.
        holder.icon.setImageResource(item.getCount());
        holder.title.setText(item.getTitle() );

        if (showStatus){
            // Matching compares the displayed title with R.string.ad_history, so it follows the
            // current language's string.
            if ( item.getTitle().equals( context.getString(R.string.ad_history)) ){
                holder.status.setVisibility(View.VISIBLE);
            }else {
                holder.status.setVisibility(View.GONE);
            }
        }else {
            holder.status.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setItems(List<TitleCountItem> items) {
        // Replaces the list reference without copying; null yields an empty menu.
        this.items = items;
        notifyDataSetChanged();
    }

    private static class MenuItemHolder{
        private ImageView icon;
        private TextView title;
        private ImageView status;
    }
}
