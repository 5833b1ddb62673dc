/*
 * Callable for FriendDetailActivity whose call returns the result of postFriendImage, so that work
 * runs on whatever executor the callable is submitted to.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import java.util.concurrent.Callable;

class FriendDetailNameCallable implements Callable<String> {
    final FriendDetailActivity activity;

    FriendDetailNameCallable(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call() throws Exception {
        return activity.postFriendImage();
    }
}
