/*
 * Callback that receives the full updated list of child track records.
 */
package cn.ixneto.appring.common.track.observer.contract;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.List;

public interface ChildrenObserver {
    void onChildrenUpdated(List<ChildTrackInfo> children);
}
