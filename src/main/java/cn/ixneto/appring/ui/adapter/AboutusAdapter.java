/*
 * Renders the about-us list with two row kinds chosen per item: SORT items become header rows
 * showing only a title, and every other item becomes a content row with a title, content text and
 * an arrow image. getView dispatches on the item type. Each row builder looks for its holder on
 * the recycled view under that kind's own tag key, and inflates a fresh layout whenever that key
 * returns null. The constructor fills SimpleListAdapter's context and items fields, which the
 * builders read.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.component.right.AboutusActivity;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;
import cn.ixneto.appring.ui.adapter.type.AboutusType;

import java.util.List;

public class AboutusAdapter extends SimpleListAdapter<AboutusItem> {

    private static final String TAG = AboutusActivity.class.getSimpleName();

    public AboutusAdapter(Context context, List<AboutusItem> list) {
        this.context = context;
        this.items = list;
    }

    private static class AboutusSortHolder {
        private TextView titleText;
    }

    private static class AboutusContentHolder {
        private TextView titleText;
        private TextView contentText;
        private ImageView skipImage;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The layout is chosen from the item's type, not from the recycled view, and each builder
        // checks only its own tag key, so a header row is never filled through a content holder or
        // the reverse.
        if (items.get(position).getType() == AboutusType.SORT) {
            return getSortView(position, view);
        } else {
            return getContentView(position, view);
        }

    }

    private View getContentView(int position, View view) {
        AboutusContentHolder contentHolder;
        if (view != null && view.getTag(R.string.aboutus_tag_content) != null) {
            contentHolder = (AboutusContentHolder) view.getTag(R.string.aboutus_tag_content);
        } else {
            // With a null parent the inflater does not apply the layout parameters declared on the
            // XML root.
            view = LayoutInflater.from(context).inflate(R.layout.aboutus_content_item_layout, null);
            contentHolder = new AboutusContentHolder();
            contentHolder.contentText = (TextView) view.findViewById(R.id.contentTv);
            contentHolder.titleText = (TextView) view.findViewById(R.id.titleTv);
            contentHolder.skipImage = (ImageView) view.findViewById(R.id.skipImageView);
        }

        bindContent(position, contentHolder);
        return view;
    }

    private void bindContent(int position, AboutusContentHolder contentHolder) {
        AboutusItem item = items.get(position);
        contentHolder.titleText.setText(item.getTitle());
        contentHolder.contentText.setText(item.getContent());
        // Only CONTENT_WITH_SUB rows show the arrow. INVISIBLE keeps the space the image occupies,
        // so the row's layout is the same either way.
        if (item.getType() == AboutusType.CONTENT_WITH_SUB) {
            contentHolder.skipImage.setVisibility(View.VISIBLE);
        } else {
            contentHolder.skipImage.setVisibility(View.INVISIBLE);
        }
    }

    private View getSortView(int position, View view) {
        AboutusSortHolder sortHolder;
        if (view != null && view.getTag(R.string.aboutus_tag_sort) != null) {
            sortHolder = (AboutusSortHolder) view.getTag(R.string.aboutus_tag_sort);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.aboutus_sort_item_layout, null);
            sortHolder = new AboutusSortHolder();
            sortHolder.titleText = (TextView) view.findViewById(R.id.titleTv);
        }
        sortHolder.titleText.setText(items.get(position).getTitle());
        return view;
    }
}
