/*
 * Handles taps in the newbie-guide list: it reads the AboutusItem at the tapped position from
 * guideAdapter and runs its ContextCallback with the activity as context.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.component.context.ContextCallback;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;

class NewbieGuideItemClickListener implements AdapterView.OnItemClickListener
{

    final NewbieGuideActivity activity;


    NewbieGuideItemClickListener(NewbieGuideActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast expects every item in guideAdapter to be an AboutusItem.
        AboutusItem item = (AboutusItem) activity.guideAdapter.getItem(position);
        ContextCallback action = item.getExtra();

        // A null callback makes that row a no-op.
        if(action != null)
            action.apply(activity);
    }
}
