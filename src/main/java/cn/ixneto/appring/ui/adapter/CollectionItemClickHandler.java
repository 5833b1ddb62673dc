/*
 * Click listener for a whole collection row. It reports the row index captured at bind time to the
 * adapter's item click listener, and does nothing when none is set.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

class CollectionItemClickHandler implements View.OnClickListener{

    final CollectionListAdapter adapter;
    final int position;

    CollectionItemClickHandler(CollectionListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {  // Click Event
        if( adapter.itemClickListener != null ) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
