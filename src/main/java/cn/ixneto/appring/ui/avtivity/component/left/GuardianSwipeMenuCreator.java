/*
 * Builds the swipe menu for each guardian row with a single delete button. That button sits at
 * index 0, which is the index GuardianMenuItemClickListener handles as delete.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuCreator;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuItem;
import cn.ixneto.appring.utils.ResourceUtils;

class GuardianSwipeMenuCreator implements SwipeMenuCreator {

    final GuardianActivity activity;

    GuardianSwipeMenuCreator(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // Color.rgb sets full alpha, so the button background is opaque.
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // The width comes from a dimension resource in pixels, so it scales with screen density.
        deleteItem.setWidth(ResourceUtils.getDimensionPixelSize(R.dimen.swipe_delete_menu_width));
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
