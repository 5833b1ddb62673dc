/*
 * Event of type STORAGE wrapping one JCStorageItem, with no separate success flag.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCStorageItem;

public class StorageEvent extends JCEvent {
    public JCStorageItem item;

    public StorageEvent(JCStorageItem item) {
        super(EventType.STORAGE);
        this.item = item;
    }
}
