/*
 * Lets the detail screen's image upload run as a Callable; call returns postImage's result on
 * whichever thread runs it.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import java.util.concurrent.Callable;

class UploadImageCallable implements Callable<String> {
    final FamilyDetailActivity activity;

    UploadImageCallable(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call() {
        return uploadImage();
    }

    public String uploadImage() {
        return activity.postImage();
    }
}
