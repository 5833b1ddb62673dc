/*
 * Generic RecyclerView adapter that keeps a list of items and can wrap it with one header view and
 * one footer view, so adapter positions are data indexes shifted by one when a header is present.
 * Subclasses supply row binding through convertItem and may override getItemType,
 * createItemViewHolder or bindClickListeners. Item clicks reach the registered listeners through
 * the package's click listener classes, which call back into dispatchClick and dispatchLongClick.
 * The list mutators change items first and then send the matching fine-grained notify call, and
 * the ItemTouchHelperAdapter callbacks route drag and swipe to swapItems and removeAt.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * des : 基类的RecyclerViewAdapter
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder>
        implements View.OnClickListener, View.OnLongClickListener,
        ItemTouchHelperAdapter {

    /**
     * Negative view types for the header and footer, so they stay apart from TYPE_ITEM and from
     * any non-negative type a subclass returns from getItemType.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    public static final int TYPE_ITEM = 0;
    /**
     * Minimum gap between two delivered item clicks, compared against SystemClock.elapsedRealtime
     * in onClick and dispatchClick.
     */
    public static final int MIN_CLICK_INTERVAL_MS = 500;

    protected LayoutInflater layoutInflater;
    protected Context context;
    protected int layoutResId;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * 集合
     */
    protected List<T> items;

    /**
     * Time of the last click passed on to itemClickListener; it is shared by every row, so a click
     * on one row also blocks clicks on other rows. Example: a click at 1000 ms is delivered, one
     * at 1300 ms is dropped, one at 1600 ms is delivered.
     */
    private long lastClickTime = 0;

    /**
     * Null means no header or footer; hasHeader and hasFooter test these, and every position
     * calculation depends on them.
     */
    private View headerView, footerView;

    /**
     * Uses layout id 0, so a subclass using this constructor needs to override
     * createItemViewHolder to inflate its rows.
     */
    public BaseRecyclerViewAdapter(Context context) {
        this(context, 0);
    }

    public BaseRecyclerViewAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.layoutInflater = LayoutInflater.from(context);
        this.items = new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a header and a footer give 5 rows.
        int count = items.size();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and 3 items: position 0 is the header, 4 is the footer,
        // and position 2 asks getItemType(1).
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        int viewType;
        if (hasHeader()) {
            viewType = getItemType(position - 1);
        } else {
            viewType = getItemType(position);
        }
        return viewType;
    }

    /**
     * Receives a data index already shifted past the header; the default gives every row
     * TYPE_ITEM.
     */
    public int getItemType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks on the same view
        if (v == null || DoubleClickChecker.isDoubleClick(v, 300L)) {
            return;
        }
        // Second filter after the checker: drops the click if another click was delivered less
        // than MIN_CLICK_INTERVAL_MS ago on any row.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) return;
        lastClickTime = now;
        if (itemClickListener != null) {
            // The position comes from the Integer tag set in onBindViewHolder, which is the data
            // index without the header offset.
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            // Returning true tells Android the long click was consumed; with no listener it
            // returns false.
            return itemLongClickListener.onItemLongClick(v, (int) v.getTag());
        }
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        removeAt(position);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        swapItems(fromPosition, toPosition);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer are placed inside a fresh wrapper from createWrapped and get no click
        // listeners.
        if (hasHeader() && viewType == TYPE_HEADER) {
            return BaseRecyclerViewHolder.createWrapped(parent, headerView, viewType);
        }
        if (hasFooter() && viewType == TYPE_FOOTER) {
            return BaseRecyclerViewHolder.createWrapped(parent, footerView, viewType);
        }

        BaseRecyclerViewHolder holder = createItemViewHolder(parent, viewType);
        // Item holders get HolderClickListener and HolderLongClickListener here; the click
        // listener is replaced on each bind.
        bindClickListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Header and footer have nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        // Turns the adapter position into a data index.
        if (hasHeader()) {
            position--;
        }

        // Replaces the HolderClickListener set in bindClickListeners on the same view, so item
        // clicks report this data index captured at bind time rather than the holder's current
        // layout position.
        holder.getItemView().setOnClickListener(new PositionClickListener(this, position));
        // A position past the end of items passes null, so convertItem must accept a null item.
        convertItem(holder, items.size() > 0 && position < items.size() ? items.get(position) : null, position);
        // The tag read by onClick(View) is this data index.
        holder.convertView.setTag(position);
    }

    protected abstract void convertItem(BaseRecyclerViewHolder holder, T item, int position);

    public void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // The new range starts at the old size. Example: 3 items plus 2 new give size 5,
            // notifying 2 inserted rows from index 3.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void insertItems(int position, List<T> items) {
        if (items != null && items.size() > 0) {
            // Position must lie in 0..size, or List.addAll throws IndexOutOfBoundsException.
            this.items.addAll(position, items);
            notifyItemRangeInserted(position, items.size());
        }
    }

    public void addItem(T item) {
        if (item == null) return;
        // Appends by inserting at index size, which insertItem accepts.
        insertItem(item, items.size());
    }

    public void insertItem(T item, int position) {
        if (item == null) return;
        // Index size is allowed and appends; out-of-range positions are ignored with no
        // notification.
        if (position >= 0 && position <= this.items.size()) {
            this.items.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void updateItem(T item) {
        if (item == null) return;
        // Finds the element by equals; when none matches, indexOf gives -1 and setItem does
        // nothing.
        setItem(items.indexOf(item), item);
    }

    public void removeItem(T item) {
        if (item == null) return;
        // An item not in the list gives -1, which removeAt ignores.
        removeAt(items.indexOf(item));
    }

    public void moveToTop(int index) {
        if (items == null || items.size() <= index) {
            return;
        }
        // Removes the element and reinserts it at 0, shifting rows 0..index-1 down by one.
        // Example: index 3 notifies 4 rows starting at 0 as changed.
        items.add(0, items.remove(index));
        notifyItemRangeChanged(0, index + 1);
    }

    public void setItem(int index, T item) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < this.items.size()) {
            this.items.set(index, item);
            notifyItemChanged(index);
        }
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public void setItemAt(int index, T object) {
        // Indexes at or past the end are ignored.
        if (items == null || items.size() <= index) {
            return;
        }
        items.set(index, object);
        notifyItemChanged(index);
    }

    public int indexOfItem(T item) {
        if (items == null) {
            return -1;
        }
        return items.indexOf(item);
    }

    public void removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.remove(index);
            // After the removal notice, rows from index to the end are marked changed so they bind
            // again and refresh the positions held in PositionClickListener and the view tag.
            // Example: removing index 1 of 5 items notifies 3 changed rows from 1.
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, this.items.size() - index);
        }
    }

    public void clearItems() {
        items.clear();
        // Full refresh; the header and footer stay set.
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Copies the given elements into the adapter's own list, so later changes to the argument
        // list are not seen.
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Returns the live list; changing it directly sends no notify calls.
        return items;
    }

    public void swapItems(int fromPosition, int toPosition) {
        // Both indexes must be valid or Collections.swap throws IndexOutOfBoundsException.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Entry point for HolderClickListener and PositionClickListener; applies the same shared
     * throttle as onClick before calling the listener.
     */
    void dispatchClick(View v, int position) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) return;
        lastClickTime = now;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Entry point for HolderLongClickListener; long clicks are not throttled.
     */
    boolean dispatchLongClick(View v, int position) {
        if (itemLongClickListener != null) {
            return itemLongClickListener.onItemLongClick(v, position);
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void setHeaderView(View header) {
        this.headerView = header;
        // Announces the header as one inserted row at position 0, which shifts every item row by
        // one.
        notifyItemInserted(0);
    }

    public void setFooterView(View footer) {
        this.footerView = footer;
        // The footer sits just after the last item, one further when a header occupies 0. Example:
        // 3 items with a header place it at 4.
        notifyItemInserted(hasHeader() ? items.size() + 1 : items.size());
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onViewAttachedToWindow(BaseRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a StaggeredGridLayoutManager the header and footer are made to span all columns;
        // other layout managers are left as they are.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (getItemViewType(holder.getLayoutPosition()) == TYPE_HEADER
                || getItemViewType(holder.getLayoutPosition()) == TYPE_FOOTER)) {

            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    protected BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Default inflation uses layoutResId for every view type; override to pick a layout per
        // type.
        return BaseRecyclerViewHolder.create(parent, layoutResId, viewType);
    }

    protected void bindClickListeners(BaseRecyclerViewHolder viewHolder) {
        viewHolder.convertView.setOnClickListener(new HolderClickListener(this, viewHolder));
        viewHolder.convertView.setOnLongClickListener(new HolderLongClickListener(this, viewHolder));
    }
}
