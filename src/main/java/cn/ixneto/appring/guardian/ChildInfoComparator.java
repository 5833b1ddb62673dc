package cn.ixneto.appring.guardian;

import android.text.TextUtils;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.List;

/**
 * Compares two child lists element by element, in order.
 */
public class ChildInfoComparator {

    public static boolean isEqual(List<ChildTrackInfo> oldList, List<ChildTrackInfo> newList) {
        if (oldList == newList) {
            return true;
        }
        if (oldList == null || newList == null || oldList.size() != newList.size()) {
            return false;
        }
        for (int i = 0; i < oldList.size(); i++) {
            ChildTrackInfo oldInfo = oldList.get(i);
            if (oldInfo == null ? newList.get(i) != null : !oldInfo.equals(newList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isImageEqual(List<ChildTrackInfo> oldList, List<ChildTrackInfo> newList) {
        if (oldList == newList) {
            return true;
        }
        if (oldList == null || newList == null || oldList.size() != newList.size()) {
            return false;
        }
        for (int i = 0; i < oldList.size(); i++) {
            ChildTrackInfo oldInfo = oldList.get(i);
            ChildTrackInfo newInfo = newList.get(i);
            if (oldInfo == null || newInfo == null) {
                if (oldInfo != newInfo) {
                    return false;
                }
            } else if (oldInfo.getChildId() != newInfo.getChildId()
                    || !TextUtils.equals(oldInfo.getImageUrl(), newInfo.getImageUrl())) {
                return false;
            }
        }
        return true;
    }
}
