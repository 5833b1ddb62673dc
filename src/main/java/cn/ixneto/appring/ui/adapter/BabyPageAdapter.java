/*
 * Pager adapter that shows one BabyAvatarFragment per ChildTrackInfo, giving each its position and
 * the shared avatar click listener. setData swaps the list, sets dataChanged and notifies the
 * pager. getItemPosition then answers POSITION_NONE, and the pager rebuilds its pages from the new
 * list.
 */
package cn.ixneto.appring.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;
import cn.ixneto.appring.utils.UrlUtils;

import java.util.List;

public class BabyPageAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "BabyPageAdapter";

    private List<ChildTrackInfo> items;
    private BabyAvatarFragment.OnAvatarClickListener listener;

    /**
     * Set by setData and read by getItemPosition; it is false until the first setData.
     */
    private boolean dataChanged = false;

    public BabyPageAdapter(FragmentManager fm, List<ChildTrackInfo> items, BabyAvatarFragment.OnAvatarClickListener listener) {
        super(fm);
        this.items = items;
        this.listener = listener;
        if (this.items != null) {
            Logger.log(TAG, "mItems.size()=" + this.items.size());
        }
    }

    public void setData(List<ChildTrackInfo> items) {
        Logger.log(TAG, "setData");
        dataChanged = true;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (items == null) return null;
        Logger.log(TAG, "getItem");
        // A new fragment is made on each call; the state adapter calls this only when a page needs
        // one.
        return BabyAvatarFragment.newInstance(items.get(position), position, listener);
    }

    @Override
    public int getItemPosition(Object object) {
        Logger.log(TAG, "getItemPosition");
        // After setData the existing pages are dropped and recreated from the new items.
        if (dataChanged) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Returns the first index whose image URL matches by UrlUtils.isSameUrl, or -1 if none does;
     * items must be non-null.
     */
    private int indexOfImage(String image) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ChildTrackInfo cti = items.get(i);
            if (UrlUtils.isSameUrl(cti.getImageUrl(), image)) {
                index = i;
                break;
            }
        }

        return index;
    }
}
