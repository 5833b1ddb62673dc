/*
 * Callback that receives a new avatar bitmap together with the id it belongs to.
 */
package cn.ixneto.appring.common.track.observer.contract;

import android.graphics.Bitmap;

public interface AvatarObserver {
    void onAvatarUpdated(String uid,Bitmap bitmap);
}
