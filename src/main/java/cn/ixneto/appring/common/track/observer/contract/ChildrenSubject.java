/*
 * Subject side of the children callbacks: it adds and removes ChildrenObserver registrations and
 * passes a list of child track records to them.
 */
package cn.ixneto.appring.common.track.observer.contract;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.List;

public interface ChildrenSubject {
    void registerChildrenObserver(ChildrenObserver childrenObserver);

    void removeChildrenObserver(ChildrenObserver childrenObserver);

    void notifyChildrenObserver(List<ChildTrackInfo> childTrackInfos);
}
