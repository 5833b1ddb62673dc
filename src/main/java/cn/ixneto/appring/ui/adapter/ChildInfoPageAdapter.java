/*
 * Supplies a ViewPager with one ChildInfoPageFragment per ChildTrackInfo. Each page gets its
 * record, its index and the shared action listener. The list comes either from the constructor or
 * later from setData, which swaps it in and asks the pager to refresh. Because getItemPosition
 * reports every page as gone, a refresh rebuilds all pages from the current list.
 */
package cn.ixneto.appring.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment;
import cn.ixneto.appring.utils.UrlUtils;

import java.util.List;

public class ChildInfoPageAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ChildInfoPageAdapter.class.getSimpleName();

    private List<ChildTrackInfo> items;
    private ChildInfoPageFragment.ChildInfoActionListener callback;

    private boolean dataReceived = false;

    public ChildInfoPageAdapter(FragmentManager fm, List<ChildTrackInfo> items, ChildInfoPageFragment.ChildInfoActionListener callback) {
        super(fm);
        this.items = items;
        this.callback = callback;
        if (this.items != null) {
            Logger.log(TAG, "mItems.size()=" + this.items.size());
        }
    }

    public void setData(List<ChildTrackInfo> items) {
        Logger.log(TAG, "setData");
        dataReceived = true;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager never asks getItem for a page before data
        // exists.
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int i) {
        if ( this.items == null ) {
            return null;
        } else {
            Logger.log(TAG, "getItem");
            return ChildInfoPageFragment.newInstance(this.items.get(i), i, this.callback);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Logger.log(TAG, "getItemPosition");
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no page state when the host saves its state, so pages are rebuilt
        // from the list rather than restored.
        return null;
    }

    /**
     * Linear search for the first item whose image URL matches according to UrlUtils.isSameUrl,
     * returning -1 when none matches.
     */
    private int findItemPosition( String imageUrl ) {
        for( int i = 0; i<items.size(); i++ ) {
            if( UrlUtils.isSameUrl(items.get(i).getImageUrl(), imageUrl)) {
                return i;
            }
        }
        return -1;
    }
}
