/*
 * Dialog button handler that deletes the fence at the list position captured when the long-press
 * dialog was built, reaching the activity through the owning listener.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.DialogInterface;

class DeleteFenceClickListener implements DialogInterface.OnClickListener {
    final FenceLongClickListener owner;
    final int position;

    DeleteFenceClickListener(FenceLongClickListener fenceLongClickListener, int position) {
        this.owner = fenceLongClickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteFence(position);
    }
}
