/*
 * Supplies fence type labels to a spinner, drawing each one as text with a coloured dot chosen by
 * matching the label against the safe, temporary and danger area strings. One row builder serves
 * both the closed view and the drop-down list. Only the closed view gets the drop-down arrow drawn
 * to the right of the text. Count and items come from this class's own list field rather than from
 * the list given to the superclass.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import java.util.List;

public class FenceTypeAdapter extends ArrayAdapter {
    private static final String TAG = "N";

    /**
     * getCount, getItem and row binding all read this field, and setItems swaps it.
     */
    private List<String> items;
    private Context context;

    private static class FenceTypeViewHolder {
        private TextView typeText;
        private ImageView dotImage;
    }

    public FenceTypeAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Logger.log(TAG, "getDropDownView,position=" + position);
        return createItemView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.log(TAG, "getView,position=" + position);
        return createItemView(position, convertView, parent, false);
    }

    private View createItemView(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        FenceTypeViewHolder holder = null;
        // Rows are reused through the holder in the view tag, and the closed and drop-down paths
        // share the same holder type.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fence_type_item, null);
            holder = new FenceTypeViewHolder();
            holder.dotImage = (ImageView) convertView.findViewById(R.id.dotImageView);
            holder.typeText = (TextView) convertView.findViewById(R.id.fenceTypeTv);
            convertView.setTag(holder);
        } else {
            holder = (FenceTypeViewHolder) convertView.getTag();
        }

        String text = items.get(position);
        holder.typeText.setText(text);
        // A label that matches none of the three strings leaves the dot image unchanged, so a
        // recycled row keeps the previous label's dot.
        if (AppResources.getString3(R.string.fence_safe_area).equals(text)) {
            holder.dotImage.setImageResource(R.drawable.safe_dot);
        } else if (AppResources.getString3(R.string.fence_temp_area).equals(text)) {
            holder.dotImage.setImageResource(R.drawable.temp_dot);
        } else if (AppResources.getString3(R.string.fence_danger_area).equals(text)) {
            holder.dotImage.setImageResource(R.drawable.dangerous_dot);
        }

        if (isDropDown) {
            holder.typeText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable right = AppResources.getDrawable2(R.drawable.fence_drop_down);
            holder.typeText.setCompoundDrawables(null, null, right, null);
        }
        return convertView;
    }

}
