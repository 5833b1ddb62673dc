/*
 * Lists geofences. Each row shows a name, a location, an icon picked by category and type, and a
 * toggle that reflects whether push messages are on. Rows with category 3 use a separate
 * empty-item layout instead. Each fence row's toggle gets a FenceCheckedChangeListener, which
 * reports the user's presses through the OnFenceToggleListener given at construction. removeItem
 * changes the backing list in place and refreshes the view.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class FenceAdapter extends SimpleListAdapter<FenceInfoBean> {
    private static final String TAG = "L";

    private boolean[] checkedStates;

    public FenceAdapter(Context context, List<FenceInfoBean> fences, OnFenceToggleListener listener) {
        this.context = context;
        items = fences;
        toggleListener = listener;
    }

    /**
     * Positions at or past the end are ignored. The backing list object itself shrinks, so a
     * caller holding the same list sees the removal too.
     */
    public void removeItem(int position) {
        if (items != null && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    static class FenceViewHolder {
        ToggleButton pushToggle;
        private TextView nameText;
        private TextView locationText;
        private ImageView iconImage;
    }

    /**
     * Receives the fence and its new toggle state only when the user presses the toggle, not when
     * binding sets it.
     */
    public interface OnFenceToggleListener {
        void onToggle(FenceInfoBean fenceInfoBean, boolean pushOpen);
    }

    OnFenceToggleListener toggleListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FenceInfoBean bean = getItem(position);
        Logger.log(TAG, "position=" + position + ",bean.getFenceCategory()=" + bean.getFenceCategory());
        // Category 3 rows take the empty layout, and every other category goes through the full
        // fence binding.
        if (bean.getFenceCategory() == 3) {
            return createEmptyView(position, convertView);
        } else {
            return createFenceView(position, convertView);
        }
    }

    @Override
    public void setItems(List<FenceInfoBean> items) {
        super.setItems(items);
        checkedStates = new boolean[items.size()];
        for (boolean b : checkedStates) {
        }
    }

    private View createEmptyView(final int position, View convertView) {
        // A fresh view is inflated on every call and convertView is never reused, so a recycled
        // fence row never appears in its place.
        convertView = LayoutInflater.from(context).inflate(R.layout.fence_empty_item, null);
        return convertView;
    }

    private View createFenceView(int position, View convertView) {
        FenceViewHolder holder = null;
        // The tag check is needed because a recycled view may be an empty-item row, which has no
        // holder under tag_content; such a view is replaced with a new fence row.
        if (convertView == null || convertView.getTag(R.string.tag_content) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fence_item, null);
            holder = new FenceViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.fenceNameTv);
            holder.locationText = (TextView) convertView.findViewById(R.id.fenceLocationTv);
            holder.pushToggle = (ToggleButton) convertView.findViewById(R.id.pushMsgToggleBtn);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(R.string.tag_content, holder);

        } else {
            holder = (FenceViewHolder) convertView.getTag(R.string.tag_content);
        }

        FenceInfoBean bean = getItem(position);
        // Status 3 shows the toggle off and any other status shows it on. Any old listener still
        // attached may fire here, but its isPressed check filters out this programmatic change.
        if (3 == bean.getFenceStatus()) {
            holder.pushToggle.setChecked(false);
        } else {
            holder.pushToggle.setChecked(true);
        }

        // A new listener is attached on each bind so it captures this row's bean, not the bean the
        // recycled view showed before.
        holder.pushToggle.setOnCheckedChangeListener(new FenceCheckedChangeListener(this, holder, bean));

        holder.nameText.setText(bean.getFenceName());
        if (StringUtils2.isEmpty(bean.getFenceLocation())) {
            holder.locationText.setText(context.getString(R.string.no_location_setting));
        } else {
            holder.locationText.setText(bean.getFenceLocation());
        }
        // Category 1 shows the school icon and category 2 the home icon. Otherwise type 0 shows
        // the safety icon and any other type the danger icon; for example, category 0 with type 1
        // shows danger.
        if (bean.getFenceCategory() == 1) {
            holder.iconImage.setImageResource(R.drawable.ic_flow_school);
        } else if (bean.getFenceCategory() == 2) {
            holder.iconImage.setImageResource(R.drawable.ic_flow_home);
        } else if (bean.getFenceType() == 0){
            holder.iconImage.setImageResource(R.drawable.ic_flow__safety);
        }else {
            holder.iconImage.setImageResource(R.drawable.ic_flow_danger);
        }
        return convertView;
    }

    private boolean isDisabled(FenceInfoBean bean) {
        return bean.getFenceStatus() == 3;
    }

}
