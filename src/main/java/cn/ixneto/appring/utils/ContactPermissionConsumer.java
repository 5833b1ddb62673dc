package cn.ixneto.appring.utils;

import android.app.Activity;
import android.util.Log;

import cn.ixneto.appring.R;

import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions.Permission;

/**
 * Receives the result of the READ_CONTACTS request made in ContactUtils.requestContactPermission.
 */
final class ContactPermissionConsumer implements Consumer<Permission> {
    final Activity activity;

    ContactPermissionConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        // The picker opens only when granted is true. The other two branches show the same toast and
        // differ only in the log line.
        if (permission.granted) {
            Log.d(ContactUtils.TAG, permission.name + "权限以获取");
            ContactUtils.pickContact(activity);
        } else if (permission.shouldShowRequestPermissionRationale) {
            Log.d(ContactUtils.TAG, permission.name + "用户拒绝了该权限，没有选中『不再询问』");
            ToastUtils2.showShortToast(AppResources.getString3(R.string.no_contact_permission));
        } else {
            Log.d(ContactUtils.TAG, permission.name
                    + " 用户拒绝了该权限，并且选中『不再询问』");
            ToastUtils2.showShortToast(AppResources.getString3(R.string.no_contact_permission));
        }
    }
}
