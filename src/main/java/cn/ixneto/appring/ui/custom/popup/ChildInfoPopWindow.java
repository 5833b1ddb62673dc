/*
 * Popup that lists ChildTrackInfo entries in a ListView through a ChildInfoAdapter. The
 * constructor stores the item-click listener, inflates the layout, builds the adapter over the
 * given list and attaches the listener, then sets size, touch and focus flags. updateChildList
 * later swaps the adapter's data without rebuilding the view.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.adapter.ChildInfoAdapter;

import java.util.List;

public class ChildInfoPopWindow extends PopupWindow {

    private View contentView;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private ChildInfoAdapter adapter;
    private List<ChildTrackInfo> childList;

    public ChildInfoPopWindow(Context context, List<ChildTrackInfo> childList, AdapterView.OnItemClickListener itemClickListener) {
        super(context);

        // This is stored before initListView runs, because that method reads the field to attach
        // it to the list.
        this.itemClickListener = itemClickListener;

        contentView = LayoutInflater.from(context).inflate(R.layout.child_info_listview_layout, null);

        setContentView(contentView);
        initListView(context, childList);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setAnimationStyle(R.style.AppTheme);

    }

    private void initListView(Context context, List<ChildTrackInfo> childList) {

        listView = (ListView) contentView.findViewById(R.id.childInfoListView);
        // Created only here and reused by updateChildList, so the list keeps the same adapter for
        // the popup's lifetime.
        adapter = new ChildInfoAdapter(context, childList);
        listView.setAdapter(adapter);
        // With a null listener, item taps are not handled.
        if(null != itemClickListener){
            listView.setOnItemClickListener(itemClickListener);
        }
    }


    public void updateChildList(List<ChildTrackInfo> childList){

        // The new list goes to the existing adapter; the list view and popup stay as they are.
        adapter.setData(childList);
    }
}
