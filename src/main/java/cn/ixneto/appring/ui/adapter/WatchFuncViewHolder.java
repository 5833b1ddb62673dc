/*
 * RecyclerView holder that wraps an item view and keeps a reference to the WatchFuncAdapter it was
 * built for.
 */
package cn.ixneto.appring.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class WatchFuncViewHolder extends RecyclerView.ViewHolder{

    final WatchFuncAdapter adapter;

    WatchFuncViewHolder(WatchFuncAdapter adapter, View view){
        super(view);
        this.adapter=adapter;
    }
}
