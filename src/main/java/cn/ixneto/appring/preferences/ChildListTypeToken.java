/*
 * Subclasses a Gson TypeToken to capture List<ChildTrackInfo>, so TrackingDataStore.loadChildren
 * can deserialize the stored JSON array into ChildTrackInfo elements.
 */
package cn.ixneto.appring.preferences;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChildListTypeToken extends TypeToken<List<ChildTrackInfo>> {
    final TrackingDataStore owner;
    ChildListTypeToken(TrackingDataStore trackingDataStore) {
        this.owner = trackingDataStore;
    }
}
