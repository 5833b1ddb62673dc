package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.ixneto.appring.utils.pinyin.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Names grouped under letter headers by the first letter of their pinyin ("#" for the rest);
 * the headers are the pinned rows.
 */
public class PinnedSectionAdapter extends ArrayAdapter<SectionItem> implements PinnedSectionListView.PinnedSectionListAdapter {

    public interface DataLoadListener {
        void onItemsLoaded(List<SectionItem> items);
    }

    private DataLoadListener dataLoadListener;
    private int textViewResourceId;

    public PinnedSectionAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.textViewResourceId = textViewResourceId;
    }

    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    /**
     * Builds the headers and items for the names, sorted by section then pinyin, shows them and
     * hands them to the DataLoadListener.
     */
    public void setSchoolNames(List<String> names) {
        List<SectionItem> items = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        for (String name : names) {
            String sortKey = PinyinUtils.toPinyin(name);
            char first = sortKey.length() > 0 ? Character.toUpperCase(sortKey.charAt(0)) : '#';
            String section = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            SectionItem item = new SectionItem(SectionItem.TYPE_ITEM, name);
            item.setSortKey(sortKey);
            item.setSection(section);
            items.add(item);
            if (!sections.contains(section)) {
                sections.add(section);
                SectionItem header = new SectionItem(SectionItem.TYPE_SECTION, section);
                header.setSortKey("");
                header.setSection(section);
                items.add(header);
            }
        }
        Collections.sort(items, new SectionNameComparator());
        setItems(items);
        if (dataLoadListener != null) {
            dataLoadListener.onItemsLoaded(items);
        }
    }

    /**
     * The first position filed under the section, or -1 when there is none.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (section.equals(getItem(i).getSection())) {
                return i;
            }
        }
        return -1;
    }

    public void setItems(List<SectionItem> items) {
        setNotifyOnChange(false);
        clear();
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getText());
        view.setBackgroundColor(getItem(position).getType() == SectionItem.TYPE_SECTION ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SectionItem.TYPE_SECTION;
    }
}
