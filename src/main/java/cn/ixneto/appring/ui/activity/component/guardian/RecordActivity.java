/*
 * Drives the BLE voice-recording step of adding or updating a guardian, then saves the guardian to
 * the server. Once the base class reports the service ready, onServiceReady asks BleService to
 * connect to the address passed in the intent. RecordActivityHandler turns the service's replies
 * into toasts, a RecordTipFragment, or finishing the page. Each record press sends either a record
 * or a delete command, built from guardian fields kept in the add_guardian preference file. A
 * third successful recording, or a successful delete, triggers a Volley POST, and
 * onFamilyNumResult turns its error or response into an avatar upload or navigation.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.ui.activity.base.BaseBindServiceActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.fragment.guardian.RecordTipFragment;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseBindServiceActivity implements RecordTipFragment.OnRecordTipListener {

    static final String TAG = "RecordActivity";
    private static final int MODE_ADD = 0;
    private static final int MODE_UPDATE = 1;
    /**
     * Serves both as the preference key and as the Bundle key in the message sent to the service;
     * KEY_TEL_NUM works the same way.
     */
    public static final String KEY_APPELATION = "key_appelation";
    public static final String KEY_TEL_NUM = "key_tel_num";

    /**
     * Read from the ChosenDeviceAddress extra; when it is absent, onServiceReady sends no connect
     * request.
     */
    private String chosenDeviceAddress;

    private RecordTipFragment tipFragment;

    /**
     * From the ExtraUpdateGuardianFlag extra, default false. submitOrUpdate updates the existing
     * family number when true and adds a new one when false.
     */
    private boolean updateFlag;
    /**
     * From the ExtraHasRecord extra, default false. It decides both the tip button label and
     * whether onRecordClicked sends delete or record.
     */
    private boolean hasRecord;

    /**
     * Receives FamilyImageUploader results for the avatar upload started in onFamilyNumResult; it
     * is built by a separate class that is given this activity.
     */
    private FamilyImageUploader.UploadCallback avatarUploadCallback = new RecordAvatarHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        initView();
        readIntentExtras();

        showLoadingDialogWithMessage(R.string.ble_connecting);
        chosenDeviceAddress = getIntent().getStringExtra("ChosenDeviceAddress");
        Logger.i(TAG, "mChosenDeviceAddr:" + chosenDeviceAddress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Handler createHandler() {
        // Supplies RecordActivityHandler to the base class hook; its handleMessage reacts to the
        // BleService codes listed there.
        return new RecordActivityHandler();
    }

    @Override
    protected void onServiceReady() {
        Logger.i(TAG, "onBleServiceConnected");
        // Without an address there is nothing to connect to, so the service is left idle.
        if (chosenDeviceAddress == null) return;
        // connect to the device chosen on the previous page
        Message message = Message.obtain(null, BleService.MSG_START_CONNECT_GATT,
                                            chosenDeviceAddress);
        // The address string, not a BluetoothDevice, travels as the message obj here.
        sendToService(message);
    }


    @Override
    public void onRecordClicked() {
        Logger.i(TAG, "onStartRecord");
        // Appellation and telephone number go to the service in the message's data Bundle, under
        // the same keys used in the preferences.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APPELATION, PreferenceUtils.getStringOrEmpty(
                "cn.ixneto.appring.add_guardian", RecordActivity.KEY_APPELATION));
        bundle.putString(KEY_TEL_NUM, PreferenceUtils.getStringOrEmpty(
                "cn.ixneto.appring.add_guardian", RecordActivity.KEY_TEL_NUM));
        Message message;
        // With hasRecord, the existing recording is deleted and the reply MSG_DELETE_SUCCEED goes
        // to handleDeleteNotify. Otherwise recording starts and each MSG_RECORD_SUCCEED goes to
        // handleRecordNotify.
        if (hasRecord) {
            message = Message.obtain(null, BleService.MSG_DELETE_RECORD);
        } else {
            message = Message.obtain(null, BleService.MSG_START_TO_RECORD);
        }
        message.setData(bundle);
        sendToService(message);
    }


    private class RecordActivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A connection error ends the page after a short toast.
                case BleService.MSG_CONNECT_ERROR:
                    dismissProgress();
                    Logger.e(TAG, "receive MSG_CONNECT_FAILED");
                    ToastUtils2.showShortToastRes(R.string.ble_connect_failed);
                   finish();
                    break;
                // A missing service or characteristic also ends the page, through finishWithTip's
                // long toast.
                case BleService.MSG_SERVICE_NULL:
                    Logger.i(TAG, "receive OBTAIN_SERVICE_FAILED");
                    finishWithTip(R.string.obtain_service_failed);
                    break;
                // MSG_CONNECTED is what shows the record tip; MSG_CONNECT_SUCCEED and
                // MSG_DEVICE_FOUND below are only logged.
                case BleService.MSG_CONNECTED:
                    dismissProgress();
                    Logger.i(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    ToastUtils2.showShortToastRes(R.string.ble_connect_succeed);
                    showRecordTip(R.layout.record_tip_layout);
                    break;
                case BleService.MSG_CHARACTERISTIC_NULL:
                    dismissProgress();
                    Logger.i(TAG, "receive oBTAIN_CHARACTERISTIC_FAILED");
                    finishWithTip(R.string.obtain_characteristic_failed);
                    break;
                case BleService.MSG_RECORD_SUCCEED:
                    Logger.i(TAG, "receive MSG_RECORD_SUCCEED");
                    handleRecordNotify(msg);
                    break;
                case BleService.MSG_DELETE_SUCCEED:
                    Logger.i(TAG, "received MSG_DELETE_SUCCEED");
                    handleDeleteNotify(msg);
                    break;
                case BleService.MSG_DEVICE_FOUND:
                    Logger.e(TAG, "receive MSG_ON_SCAN");
                    break;
                case BleService.MSG_CONNECT_SUCCEED:
                    Logger.e(TAG, "receive MSG_CONNECT_SUCCEED");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces whatever is in the container, so a repeated MSG_CONNECTED swaps in a fresh tip
     * fragment and tipFragment points at the newest one. The label is delete_record when the
     * guardian already has a recording and start_to_record otherwise.
     */
    private void showRecordTip(int contentRes) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (hasRecord) {
            tipFragment = RecordTipFragment.newInstance(AppResources.getString3(R.string.delete_record));
        } else {
            tipFragment = RecordTipFragment.newInstance(AppResources.getString3(R.string.start_to_record));
        }
        fragmentTransaction.replace(R.id.containerLayout, tipFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        setMiddleActionTextRes(R.string.device_connect_title);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both extras default to false, which means adding a new guardian and starting a fresh
        // recording.
        updateFlag = intent.getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = intent.getBooleanExtra("ExtraHasRecord", false);
    }

    private void finishWithTip(int tipRes) {
        ToastUtils2.showLongToastRes(tipRes);
        finish();
    }

    /**
     * Asks the service to disconnect the device; called from onPause.
     */
    private void sendPauseMessage() {
        Message message = Message.obtain(null, BleService.MSG_DISCONNECT_POSSIBLE_DEVICE);
        sendToService(message);
    }


    /**
     * 提交数据
     */
    private void submitOrUpdate() {
        // An update sends voiceFlag 1, marking that a voice recording now exists.
        if (updateFlag) {
            updateFamilyNum(1);
        } else {
            addFamilyNum();
        }
    }

    private void addFamilyNum() {
        String appellation = getAppellation();
        String telNum = getTelNum();
        Logger.i(TAG, "submit data--->appellation:" + appellation + ",telNum:" + telNum);
        // Without a login response and a current child, the request is skipped silently, with no
        // dialog and no toast.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        //添加亲属,网络请求
        JSONObject postJson = new JSONObject();
        // A JSONException is only logged, so a failed put leaves that field out and the request is
        // still sent.
        try {
            postJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            postJson.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            postJson.put("phoneNum", telNum);
            postJson.put("callName", appellation);
            // Sent as the string "1" here, while updateFamilyNum sends an int.
            postJson.put("voiceFlag", "1");
            postJson.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The success and error listeners are separate classes given this activity.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", postJson,
                new RecordAddSuccessHandler(this),
                new RecordNetworkErrorHandler(this));
        // Shown before queueing the request; onFamilyNumResult dismisses it on every path except
        // the avatar upload.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * voiceFlag is 1 when called after the third recording with updateFlag set, and 0 after a
     * successful delete from handleDeleteNotify.
     */
    private void updateFamilyNum(int voiceFlag) {
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        //修改亲属,网络请求
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            postJson.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // The stored family number id tells the server which existing entry to change.
            postJson.put("familyNumId", getFamilyNumId());
            postJson.put("phoneNum", getTelNum());
            postJson.put("callName", getAppellation());
            postJson.put("voiceFlag", voiceFlag);

            postJson.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2", postJson,
                new RecordUpdateSuccessHandler(this),
                new RecordErrorHandler(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * msg is a string resource shown as the success toast. If error is non-null, it toasts the
     * error and returns to AddOrUpdateGuardianActivity. If a saved avatar exists, the response's
     * Data field is used as the guardian id for the upload and the loading dialog stays up.
     * Otherwise it sets RESULT_OK, toasts msg and opens GuardianActivity.
     */
    final void onFamilyNumResult(BusinessError error, JSONObject response, int msg) {
        if(error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            dismissProgress();
            Intent intent = new Intent(RecordActivity.this, AddOrUpdateGuardianActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above AddOrUpdateGuardianActivity,
            // including this one, when it is already in the task.
            intent.setFlags( intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            //Upload family image
            final String avatarStr = getAvatarStr();
            Logger.i(TAG, "avatarStr:" + avatarStr);
            // The upload runs only when a non-empty image string is saved under key_image_str.
            if (avatarStr != null && !TextUtils.isEmpty(avatarStr)) {
                Logger.i(TAG, "response:" + response);
                String backGuardianId;
                try {
                    // getString throws JSONException when Data is missing, and a null response
                    // throws too; both fall to the catch, which returns to GuardianActivity
                    // without uploading.
                    backGuardianId = response.getString("Data");
                    Logger.i(TAG, "backGuardianId:" + backGuardianId);
                    FamilyImageUploader.uploadImage(backGuardianId, avatarStr, avatarUploadCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    ToastUtils2.showLongToastRes(msg);
                    Intent intent = new Intent(RecordActivity.this, GuardianActivity.class);
                    intent.setFlags( intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                dismissProgress();
                // RESULT_OK is set only on this no-avatar success path.
                setResult(Activity.RESULT_OK);
                ToastUtils2.showLongToastRes(msg);

                Intent intent = new Intent(RecordActivity.this, GuardianActivity.class);
                intent.setFlags( intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    }

    /**
     * Status 1 means the device deleted the recording, so the server entry is updated with
     * voiceFlag 0. Any other status re-enables the button for a retry. A wrong obj type is caught
     * and logged.
     */
    private void handleDeleteNotify(Message msg) {
        try {
            DeleteRecordNotifyBean notify = (DeleteRecordNotifyBean) msg.obj;
            int status = notify.getStatus();
            if (status == 1) {
                ToastUtils2.showLongToastRes(R.string.delete_record_succeed);
                updateFamilyNum(0);
            } else {
                ToastUtils2.showLongToastRes(R.string.delete_record_failed);
                tipFragment.enableButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is re-enabled first so the next press is possible. With status 1, times 1 and 2
     * only toast, times 3 toasts and submits, and any other count is ignored.
     */
    private void handleRecordNotify(Message msg) {
        try {

            RecordNotifyBean notifyBean = (RecordNotifyBean) msg.obj;
            tipFragment.enableButton();
            int status = notifyBean.getStatus();
            if (status == 1) {
                byte times = notifyBean.getTimes();
                switch (times) {
                    case 1:
                        ToastUtils2.showLongToastRes(R.string.first_record_succeed_tip);
                        break;
                    case 2:
                        ToastUtils2.showLongToastRes(R.string.second_record_succeed_tip);
                        break;
                    case 3:
                        ToastUtils2.showLongToastRes(R.string.third_record_succeed_tip);
                        submitOrUpdate();
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils2.showLongToastRes(R.string.record_failed_tip);
                tipFragment.enableButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause, so the service is asked to disconnect the device each time
        // the page leaves the foreground.
        sendPauseMessage();
        super.onPause();
        Logger.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
    }




    /***************************数据和配置*********************************/
    private String getAppellation() {
        // These getters and onRecordClicked all read the same "cn.ixneto.appring.add_guardian"
        // preference file.
        return PreferenceUtils.getStringOrEmpty(
                "cn.ixneto.appring.add_guardian", RecordActivity.KEY_APPELATION);
    }

    /**
     * Telephone number saved for the guardian being added, read from the add_guardian preference
     * file.
     */
    private String getTelNum() {
        return PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian",
                RecordActivity.KEY_TEL_NUM);
    }

    /**
     * Saved avatar image string; when it is non-empty, onFamilyNumResult uploads it after the
     * server call.
     */
    private String getAvatarStr() {
        return PreferenceUtils.getStringOrEmpty(
                "cn.ixneto.appring.add_guardian", "key_image_str");
    }

    /**
     * Family number id of the existing entry; only updateFamilyNum sends it.
     */
    private String getFamilyNumId() {
        return PreferenceUtils.getStringOrEmpty(
                "cn.ixneto.appring.add_guardian", "key_family_num_id");
    }
}
