/*
 * Routes a tap on a guide row to that row's action by fetching the item at the tapped position
 * from the activity's adapter and running its ClickAction with the activity as context.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;

class NewbieGuideItemClickListener implements AdapterView.OnItemClickListener {
    final NewbieGuideActivity activity;

    NewbieGuideItemClickListener(NewbieGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AboutusItem item = activity.adapter.getItem(position);
        ClickAction clickAction = item.getTarget();
        // A row whose target is null is left inert.
        if (clickAction != null) {
            clickAction.execute(activity);
        }
    }
}
