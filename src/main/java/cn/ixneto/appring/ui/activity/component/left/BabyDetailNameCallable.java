/*
 * Callable that runs the activity's postAvatarImage on whichever thread invokes call and returns
 * its string result.
 */
package cn.ixneto.appring.ui.activity.component.left;

import java.util.concurrent.Callable;

/**
 * 用于上传头像。
 */
class BabyDetailNameCallable implements Callable<String> {
    final BabyDetailActivity activity;
    BabyDetailNameCallable(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call() throws Exception {
        return activity.postAvatarImage();
    }
}
