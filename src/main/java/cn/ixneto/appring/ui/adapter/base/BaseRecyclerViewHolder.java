/*
 * View holder that keeps its root view, the view type it was made for and a cache of child views
 * found by id. create inflates a row layout into a new holder, while createWrapped puts a prebuilt
 * header or footer view inside an inflated item_root_layout container. findView serves repeat
 * lookups from the SparseArray cache, and getItemView returns the root cast to the caller's type.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;

/**
 * des : 基类的RecyclerViewHolder
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected View convertView;
    protected int viewType;
    /**
     * Cache from view id to child view, filled by findView.
     */
    protected SparseArray<View> views;

    public BaseRecyclerViewHolder(Context context, View convertView, int viewType) {
        super(convertView);
        this.context = context;
        this.convertView = convertView;
        this.viewType = viewType;
        this.views = new SparseArray<>();
    }

    public static BaseRecyclerViewHolder create(ViewGroup parent, int layoutResId, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the view layout params from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new BaseRecyclerViewHolder(parent.getContext(), view, viewType);
    }

    public static BaseRecyclerViewHolder createWrapped(ViewGroup parent, View headerOrFooter, int viewType) {
        // The wrapper root must be a ViewGroup, and the header or footer view must not already
        // have a parent, or addView throws IllegalStateException.
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_layout, parent, false);
        root.addView(headerOrFooter);
        return new BaseRecyclerViewHolder(parent.getContext(), root, viewType);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        // A miss stores null, so an id not in the layout is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; a wrong type parameter fails with ClassCastException at the
        // caller.
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getItemView() {
        return (T) convertView;
    }
}
