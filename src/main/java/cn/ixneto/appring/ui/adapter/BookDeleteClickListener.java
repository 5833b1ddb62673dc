package cn.ixneto.appring.ui.adapter;

import android.view.View;

/**
 * Reports a book's delete button click with the position fixed when the row was bound.
 */
class BookDeleteClickListener implements View.OnClickListener {

    final BookCollectionAdapter adapter;
    final int position;

    BookDeleteClickListener(BookCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no action listener set, the click is ignored.
        if (adapter.actionListener != null) {
            adapter.actionListener.onBookPush(position);
        }
    }
}
