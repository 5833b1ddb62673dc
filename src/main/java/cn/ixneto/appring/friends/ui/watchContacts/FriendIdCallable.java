/*
 * Wraps AddFriendActivity.uploadFriendImage as a Callable, so the upload can be handed to code
 * that runs Callables, and returns its string result.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import java.util.concurrent.Callable;

class FriendIdCallable implements Callable<String> {
    final AddFriendActivity activity;

    FriendIdCallable(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public String call() throws Exception {
        return activity.uploadFriendImage();
    }

}
