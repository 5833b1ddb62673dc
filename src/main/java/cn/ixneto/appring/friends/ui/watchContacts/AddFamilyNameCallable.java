/*
 * Runs the activity's uploadFamilyNumImage as a Callable and returns its String; any exception it
 * throws goes to whoever calls call.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import java.util.concurrent.Callable;

class AddFamilyNameCallable implements Callable<String> {
    final AddFamilyActivity activity;

    AddFamilyNameCallable(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call() throws Exception {
        return activity.uploadFamilyNumImage();
    }
}
