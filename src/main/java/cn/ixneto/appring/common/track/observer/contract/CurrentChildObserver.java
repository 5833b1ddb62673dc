/*
 * Callback that receives the child track record that has just become current.
 */
package cn.ixneto.appring.common.track.observer.contract;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

public interface CurrentChildObserver {
    void onCurrentChildChanged(ChildTrackInfo currentChildTrackInfo);
}
