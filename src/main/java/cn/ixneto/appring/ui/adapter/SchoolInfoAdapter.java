/*
 * Lists school information with two row kinds. Items of type CONTENT show their name in the
 * account_info_item layout. Every other item shows its name as a section title in the about-us
 * header layout. Each row builder stores its holder on the view under its own keyed tag. When a
 * recycled view of the other kind arrives, the lookup under this kind's key returns null and a
 * fresh layout is inflated, so a holder of the wrong type is never cast.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.ui.adapter.item.SchoolInfoItem;
import cn.ixneto.appring.ui.adapter.type.SchoolInfoType;

import java.util.List;

/**
 * 校园的列表的适配器
 *
 */
public class SchoolInfoAdapter extends SimpleListAdapter<SchoolInfoItem> {

    private static final String TAG = "Z";

    public SchoolInfoAdapter(Context context, List<SchoolInfoItem> list) {
        this.context = context;
        this.items = list;
    }


    private static class TitleHolder {
        private TextView titleText;
    }


    private static class ContentHolder {
        private TextView contentText;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (getItem(position).getType() == SchoolInfoType.CONTENT) {
            return getContentView(position, view);
        } else {
            return getTitleView(position, view);
        }
    }


    private View getContentView(int position, View view) {
        ContentHolder contentHolder;
        // The key read here must match the one set in the else branch, or every call inflates a
        // new row.
        if (view != null && view.getTag(R.string.tag_content) != null) {
            contentHolder = (ContentHolder) view.getTag(R.string.tag_content);
        } else {
            contentHolder = new ContentHolder();
            view = LayoutInflater.from(context).inflate(R.layout.account_info_item, null);
            contentHolder.contentText = (TextView) view.findViewById(R.id.textView);
            view.setTag(R.string.tag_content, contentHolder);
        }

        SchoolInfoItem item = getItem(position);
        contentHolder.contentText.setText(item.getName());

        return view;
    }


    private View getTitleView(int position, View view) {
        TitleHolder titleHolder;
        if (view != null && view.getTag(R.string.tag_title) != null) {
            titleHolder = (TitleHolder) view.getTag(R.string.tag_title);
        } else {
            // Title rows reuse the about-us section header layout and its titleTv view.
            view = LayoutInflater.from(context).inflate(R.layout.aboutus_sort_item_layout, null);
            titleHolder = new TitleHolder();
            titleHolder.titleText = (TextView) view.findViewById(R.id.titleTv);
            view.setTag(R.string.tag_title, titleHolder);

        }
       titleHolder.titleText.setText(items.get(position).getName());

        return view;
    }
}
