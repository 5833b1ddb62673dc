package cn.ixneto.appring.ui.adapter;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the row position to the adapter listener's onFollowClick. It does
 * nothing when no listener is set.
 */
class BabyListPositiveListener implements DialogInterface.OnClickListener {

    final BabyListAdapter listAdapter;

    final int position;

    BabyListPositiveListener(BabyListAdapter listAdapter, int position){
        this.listAdapter=listAdapter;
        this.position=position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listAdapter.listener != null) {
            listAdapter.listener.onFollowClick(position);
        }
    }
}
