/*
 * Orders fence beans for sorting using only their fence category value.
 */
package cn.ixneto.appring.common.comparator;

import cn.ixneto.appring.data.bean.FenceInfoBean;

import java.util.Comparator;

public class FenceInfoComparator implements Comparator<FenceInfoBean> {
    // category 2 first, then category 1, then the rest
    @Override
    public int compare(FenceInfoBean object1, FenceInfoBean object2) {
        // Equal categories compare as a tie, so a stable sort keeps their input order.
        if (object1.getFenceCategory() == object2.getFenceCategory()) {
            return 0;
        }
        if (object1.getFenceCategory() == 2) return -1;
        // Category 1 sorts after category 2 and before every other category.
        if (object1.getFenceCategory() == 1) {
            if (object2.getFenceCategory() == 2) {
                return 1;
            }
            return -1;
        }
        return 1;
    }
}
