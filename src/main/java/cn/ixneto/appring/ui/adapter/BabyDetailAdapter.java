/*
 * Builds list rows for BabyDetailItem entries in three layouts chosen by the item's type. Content
 * rows show a title, a subtitle and an arrow image. Empty rows are fixed blank rows. Every other
 * type gets a title with a toggle. getView picks the builder, and each builder reuses the recycled
 * view only when it carries that layout's own tag key. Otherwise the builder inflates a new view
 * and stores its holder under that key. Toggle changes on all switch rows go to the one
 * OnCheckedChangeListener given to the constructor.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.ui.adapter.item.BabyDetailItem;
import cn.ixneto.appring.ui.adapter.item.BabyDetailType;

import java.util.List;

public class BabyDetailAdapter extends SimpleListAdapter<BabyDetailItem>{

    private static final String TAG = "f";

    /**
     * May be null, in which case switch rows are drawn but report no changes.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public BabyDetailAdapter(Context context, List<BabyDetailItem> list, CompoundButton.OnCheckedChangeListener listener){
        this.context=context;
        this.items=list;
        checkedListener= listener;
    }

    private static class SwitchItemHolder{
        private TextView title;
        private ToggleButton toggle;
    }

    private static class ContentItemHolder{
        private TextView title;
        private TextView content;
        private ImageView skipImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any type other than Content or Empty falls through to the switch layout.
        if (items.get(position).getType() == BabyDetailType.Content) {
            return getContentView(position, convertView);
        } else if (getItem(position).getType() == BabyDetailType.Empty){
            return getEmptyView(position, convertView);
        }

        return getSwitchView(position, convertView);
    }

    private View getContentView(int position, View convertView){
        ContentItemHolder holder;
        // Tags are keyed per layout, so a view recycled from a row of another type has nothing
        // under tag_content and is replaced. This keeps the cast below from seeing a foreign
        // holder.
        if (convertView != null && convertView.getTag(R.string.tag_content) != null) {
            holder = (ContentItemHolder) convertView.getTag(R.string.tag_content);
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_detail_content_item, null);
            holder = new ContentItemHolder();
            holder.content = convertView.findViewById(R.id.contentTv);
            holder.title = convertView.findViewById(R.id.titleTv);
            holder.skipImage = convertView.findViewById(R.id.skipImageView);
            convertView.setTag(R.string.tag_content, holder);
        }
        BabyDetailItem item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getSubtitle());
        // INVISIBLE rather than GONE keeps the arrow's space, so disabled and enabled rows line
        // up.
        if (!item.isEnabled()) {
            holder.skipImage.setVisibility(View.INVISIBLE);
        } else{
            holder.skipImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View getEmptyView(int position, View convertView){
        // Only the presence of the tag_empty marker is checked. The row shows no item data, so the
        // same view serves every empty position.
        if (convertView == null || convertView.getTag(R.string.tag_empty) == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_detail_empty_item, null);
            convertView.setTag(R.string.tag_empty, "empty item");
        }
        return convertView;
    }

    private View getSwitchView(int position, View convertView){
        SwitchItemHolder holder;
        if (convertView != null && convertView.getTag(R.string.tag_switch) != null) {
            holder = (SwitchItemHolder) convertView.getTag(R.string.tag_switch);
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_detail_switch_item, null);
            holder = new SwitchItemHolder();
            holder.toggle = convertView.findViewById(R.id.toggleBtn);
            holder.title = convertView.findViewById(R.id.titleTv);
            convertView.setTag(R.string.tag_switch, holder);
        }
        // The listener is attached after setChecked below, so rebinding a row does not fire it.
        holder.toggle.setOnCheckedChangeListener(null);
        BabyDetailItem item = getItem(position);
        holder.title.setText(item.getTitle());
        // Only the exact string "true" checks the toggle. Any other subtitle, including null,
        // leaves it unchecked.
        if ("true".equals(item.getSubtitle())){
            holder.toggle.setChecked(true);
        }else{
            holder.toggle.setChecked(false);
        }
        if (checkedListener != null) {
            holder.toggle.setOnCheckedChangeListener(checkedListener);
        }
        return convertView;
    }
}
