/*
 * Handles taps in the about-us list: it looks up the AboutusItem at the tapped position and runs
 * its attached ContextCallback, passing the activity as the context.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.component.context.ContextCallback;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;

class AboutusItemClickListener implements AdapterView.OnItemClickListener
{

    final AboutusActivity activity;


    AboutusItemClickListener(AboutusActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast expects every item in the adapter to be an AboutusItem.
        AboutusItem item = (AboutusItem) activity.adapter.getItem(position);
        ContextCallback action = item.getExtra();

        // Items without a callback do nothing when tapped.
        if(action != null)
            action.apply(activity);
    }
}
