/*
 * Lets an activity pick a contact and read that contact's phone numbers.
 * requestContactPermission's consumer calls pickContact once READ_CONTACTS is granted. pickContact
 * starts the system picker with REQUEST_PICK_CONTACT, and the activity then passes the returned
 * Intent to readContactPhoneNumbers. Failures show the no_contact_permission toast.
 */
package cn.ixneto.appring.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import com.tbruyelle.rxpermissions.RxPermissions;

public class ContactUtils {
    /**
     * Request code the activity must match in onActivityResult before passing the result to
     * readContactPhoneNumbers.
     */
    public static final int REQUEST_PICK_CONTACT = 1236;
    /**
     * Log tag also used by ContactPermissionConsumer.
     */
    static final String TAG = "i";

    public static void pickContact(Activity activity) {
        //激活系统通讯录选择
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);

        //能读取到联系人时才打开选择界面
        ContentResolver contentResolver = activity.getContentResolver();
        // With no contacts the picker is not opened, and a toast is shown instead.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        boolean hasContact = cursor.moveToFirst();
        cursor.close();
        if (hasContact) {
            activity.startActivityForResult(intent, REQUEST_PICK_CONTACT);
        } else {
            ToastUtils2.showLongToastRes(R.string.no_contact_permission);
        }
    }

    /**
     * requestEach emits one Permission for READ_CONTACTS, which the consumer turns into
     * pickContact or a toast.
     */
    public static void requestContactPermission(Activity activity) {
        new RxPermissions(activity)
                .requestEach(Manifest.permission.READ_CONTACTS)
                .subscribe(new ContactPermissionConsumer(activity));
    }

    public static List<String> readContactPhoneNumbers(Activity activity, Intent data) {
        Uri uri = data.getData();

        // managedQuery ties the cursor's lifecycle to the activity, so this method does not close
        // it.
        Cursor cursor = activity.managedQuery(uri, null, null, null, null);

        if (cursor.moveToFirst()) {
            int fieldIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(fieldIndex);

            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // Only the string "1" leads on to the phone lookup; anything else falls through to the
            // toast and null.
            if (hasPhone.equalsIgnoreCase("1")) {
                try {
                    /*查询联系人电话号码*/
                    ContentResolver cr = activity.getContentResolver();
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = ?", new String[]{contactId}, null);
                    Logger.log(TAG, "phones.getCount()=" + phones.getCount());
                    phones.moveToFirst();

                    List<String> numbers = new ArrayList<>();
                    // The loop stops after getCount rows or when moveToNext fails, so zero rows
                    // give an empty list. Spaces and hyphens are stripped, so "+1 555-0100"
                    // becomes "+15550100".
                    for (int i = 0; i < phones.getCount(); i++) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        numbers.add(number.replace(" ", "").replace("-", ""));
                        if (!phones.moveToNext()) {
                            //若没有新的记录要读，则立即结束读操作
                            break;
                        }
                    }
                    Logger.log(TAG, "numbers.size()=" + numbers.size());
                    phones.close();
                    return numbers;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no row was picked, the contact has no phone, or the lookup threw.
        ToastUtils2.showLongToastRes(R.string.no_contact_permission);
        return null;
    }

}
