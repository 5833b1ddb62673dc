/*
 * Wraps activity.uploadFamilyNumImage as a Callable so it can be submitted to an executor; its
 * string result and any exception pass straight through.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import java.util.concurrent.Callable;

class AddOrUpdateNameCallable implements Callable<String> {
    final AddOrUpdateGuardianActivity activity;

    AddOrUpdateNameCallable(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call() throws Exception {
        return activity.uploadFamilyNumImage();
    }
}
