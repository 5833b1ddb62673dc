/*
 * Base for ListView-style adapters backed by a list that subclasses read through the public items
 * and context fields; a null list counts as empty.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * des : 基类ListAdapter
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    public Context context;

    public List<T> items;

    public void setItems(List<T> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as its id.
        return i;
    }
}
