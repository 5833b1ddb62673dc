/*
 * Click listener for a collection row's delete button. It forwards the row index captured at bind
 * time to the adapter's action listener, and does nothing when none is set.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

class CollectionDeleteClickHandler implements View.OnClickListener{

    final CollectionListAdapter adapter;
    final int position;

    CollectionDeleteClickHandler(CollectionListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {  // Click Event
        if( adapter.actionListener != null ) {
            adapter.actionListener.onItemDelete(position);
        }
    }
}
