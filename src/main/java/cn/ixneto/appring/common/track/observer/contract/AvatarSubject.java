/*
 * Subject side of the avatar callbacks: it keeps AvatarObserver registrations and pushes an id and
 * bitmap to them.
 */
package cn.ixneto.appring.common.track.observer.contract;

import android.graphics.Bitmap;

public interface AvatarSubject {
    void registerAvatarObserver(AvatarObserver avatarObserver);

    void removeAvatarObserver(AvatarObserver avatarObserver);

    void notifyAvatarObserver(String uid,Bitmap bitmap);
}
