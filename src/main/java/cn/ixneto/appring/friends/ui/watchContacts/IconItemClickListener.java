/*
 * Returns the tapped grid item to the caller of ChooseIconActivity with result code 1:
 * "imageIndex" carries the item's position and "name" the matching relationNames entry.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseIconActivity activity;

    IconItemClickListener(ChooseIconActivity chooseIconActivity) {
        this.activity = chooseIconActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Position is zero-based, so the first item in the grid is sent as imageIndex 1.
        data.putExtra("imageIndex", position + 1);
        data.putExtra("name", activity.relationNames[position]);
        activity.setResult(1, data);
        activity.finish();
    }
}
