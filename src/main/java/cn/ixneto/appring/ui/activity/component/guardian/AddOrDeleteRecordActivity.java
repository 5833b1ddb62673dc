/*
 * Runs one voice-recording session for a guardian entry on a watch over BLE, then reports the
 * result to the server. onCreate shows a loading dialog and reads the intent flags and the
 * "add_guardian" preferences. onServiceReady asks the bound service to scan, and every reply from
 * the service comes back as a Message to MessageHandler, which swaps fragments and drives the next
 * step. Three successful recordings, or one successful delete, lead to a Volley POST. The server's
 * answer is routed through deliverFamilyNumResponse, which may upload an avatar before returning
 * to the guardian list.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.CancelRecordNotifyBean;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.ui.activity.base.BaseBindServiceActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.fragment.guardian.RecordTipFragment;
import cn.ixneto.appring.ui.fragment.guardian.SearchDeviceFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives record and retry taps from its two fragments, and taps on the right action view, which
 * is the "cancel record" button.
 */
public class AddOrDeleteRecordActivity extends BaseBindServiceActivity implements RecordTipFragment.OnRecordTipListener,
        SearchDeviceFragment.OnSearchDeviceListener, View.OnClickListener {

    /**
     * These are Bundle keys for messages sent to the service. Their text matches the preference
     * keys read below, but the preference getters use literals, so editing these constants does
     * not change what is read from preferences.
     */
    public static final String appellationKey = "key_appelation";
    public static final String telNumKey = "key_tel_num";
    public static final String imageIndexKey = "key_image_index";

    private boolean watchFound = false;
    private boolean bleConnected = false;
    private SearchDeviceFragment searchFragment;
    private RecordTipFragment recordTipFragment;
    /**
     * These three fields are copied from preferences once, in initData, and then used in the
     * record or delete Bundle and in updateFamilyNum; addFamilyNum reads the preferences again
     * instead.
     */
    private int imageIndex;
    private String appellation;
    private String telNum;
    /**
     * Comes from the intent extra "ExtraUpdateGuardianFlag" and decides whether a third successful
     * recording calls the update endpoint or the add endpoint.
     */
    private boolean updateGuardianFlag;
    /**
     * Comes from "ExtraHasRecord" and selects delete over record in the title, in the tip button
     * label and in the message sent by onRecordClicked.
     */
    private boolean hasRecord;

    static final String TAG = AddOrDeleteRecordActivity.class.getSimpleName();

    /**
     * The default Handler constructor binds this handler to the Looper of whichever thread calls
     * createHandler, so handleMessage runs on that thread.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A connect error shows a long toast and closes the activity without trying again.
                case BleService.MSG_CONNECT_ERROR:
                    Logger.log(TAG, "receive MSG_CONNECT_FAILED");
                    ToastUtils2.showLongToastRes(R.string.ble_connect_failed);
                    finish();
                    break;
                case BleService.MSG_CONNECT_SUCCEED:
                    Logger.log(TAG, "receive MSG_CONNECT_SUCCEED");
                    bleConnected = true;
                    break;
                case BleService.MSG_SERVICE_NULL:
                    Logger.log(TAG, "receive OBTAIN_SERVICE_FAILED");
                    showErrorAndFinish(R.string.obtain_service_failed);
                    break;
                case BleService.MSG_CHARACTERISTIC_NULL:
                    dismissProgress();
                    Logger.log(TAG, "receive oBTAIN_CHARACTERISTIC_FAILED");
                    showErrorAndFinish(R.string.obtain_characteristic_failed);
                    break;
                // This is where the loading dialog from onCreate or onResearchRequested is
                // dismissed and recordTipFragment is first created. It stays null until then, so
                // the record, delete and cancel handlers below rely on this message having arrived
                // first.
                case BleService.MSG_CONNECTED:
                    dismissProgress();
                    Logger.log(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    // 显示提示语和按钮
                    ToastUtils2.showShortToastRes(R.string.ble_connect_succeed);
                    showRecordTip();
                    break;
                case BleService.MSG_RECORD_SUCCEED:
                    Logger.log(TAG, "receive MSG_RECORD_SUCCEED");
                    handleRecordSucceed(msg);
                    break;
                // After a failure toast (shown only when arg1 is 1 or 2), hideRecordTip re-enables
                // the button so the user can record again.
                case BleService.MSG_RECORD_FAILED:
                    Logger.log(TAG, "receive MSG_RECORD_FAILED");
                    showRecordFailedTip(msg);
                    hideRecordTip();
                    break;
                case BleService.MSG_DELETE_SUCCEED:
                    Logger.log(TAG, "received MSG_DELETE_SUCCEED");
                    handleDeleteSucceed(msg);
                    break;
                case BleService.MSG_DELETE_FAILED:
                    Logger.log(TAG, "received MSG_DELETE_FAILED");
                    handleDeleteFailed(msg);
                    break;
                // The search fragment replaces the container so the user can retry, which comes
                // back through onResearchRequested.
                case BleService.MSG_SEARCH_CHILD_WATCH_FAILED:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_FAILED");
                    dismissProgress();
                    ToastUtils2.showLongToastRes(R.string.device_search_failed);
                    showSearchDevice();
                    break;
                // Changes the loading dialog text and sets watchFound; the dialog stays open until
                // the connected message arrives.
                case 18:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_SUCCEED");
                    setLoadingProgress(R.string.find_watch_tip);
                    watchFound = true;
                    break;
                case BleService.MSG_CANCEL_RECORD_CALLBACK:
                    Logger.log(TAG, "received MSG_CANCEL_RECORD_CALLBACK");
                    handleCancelRecord(msg);
                    break;
                // arg1 carries a length that is only logged.
                case BleService.MSG_SYNC_DATA_LENGTH:
                    int dataLength = msg.arg1;
                    Logger.log(TAG, "dataLength:" + dataLength);
                    break;
            }
        }
    }

    @Override
    protected Handler createHandler() {
        return new MessageHandler();
    }

    /**
     * The scan is requested here rather than in onCreate so that the message is sent once the
     * service reports it is ready.
     */
    @Override
    protected void onServiceReady() {
        Logger.log(TAG, "onBleServiceConnected");
        requestBleConnect();
    }

    /**
     * The cancel tap disables the tip button until MSG_CANCEL_RECORD_CALLBACK re-enables it, and
     * hides the cancel action, which handleCancelRecord shows again only if cancelling failed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rightActionTv) {
            sendRecordInfo();
            recordTipFragment.disableButton();
            hideRightAction();
        }
    }

    /**
     * initView runs before initData, so the middle title set to device_connect_title is
     * immediately replaced by the add or delete title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_delete_record);
        initView();
        initData();
        showLoadingDialogWithMessage(R.string.searching_watch_tip);
    }

    private void initData() {
        updateGuardianFlag = getIntent().getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = getIntent().getBooleanExtra("ExtraHasRecord", false);
        imageIndex = getImageIndex();
        appellation = getAppellation();
        telNum = getTelNum();
        if (hasRecord) {
            setMiddleActionTextRes(R.string.delete_record);
        } else {
            setMiddleActionTextRes(R.string.add_record);
        }
    }

    /**
     * Called from the search fragment after a failed search; it shows the dialog again and repeats
     * the same scan request that onServiceReady sends.
     */
    @Override
    public void onResearchRequested() {
        Logger.log(TAG, "onStartSearch");
        showLoadingDialogWithMessage(R.string.ble_connecting);
        requestBleConnect();
    }

    /**
     * 手表提示信息
     */
    private void showErrorAndFinish(int msgId) {
        ToastUtils2.showShortToastRes(msgId);
        finish();
    }

    /**
     * arg1 is 1 for the voice-recognition tip and 2 for the timeout tip; any other value shows no
     * toast.
     */
    private void showRecordFailedTip(Message msg) {
        int status = msg.arg1;
        if (status == 1) {
            ToastUtils2.showShortToastRes(R.string.voice_recorg_tip);
        } else if (status == 2) {
            ToastUtils2.showShortToastRes(R.string.record_out_of_time_tip);
        }
    }

    /**
     * A reason id of 1 fills the delete_record_failed format with the invalid-id text, and any
     * other id fills it with the file-missing text. The button is re-enabled either way so the
     * user can try again.
     */
    private void handleDeleteFailed(Message msg) {
        DeleteRecordNotifyBean deleteFailedBean = (DeleteRecordNotifyBean) msg.obj;
        int failedReason = deleteFailedBean.getFailReasonId();
        if (failedReason == 1) {
            ToastUtils2.showShortToast(AppResources.getFormattedString(R.string.delete_record_failed, AppResources.getString3(R.string.invalid_id)));
        } else {
            ToastUtils2.showShortToast(AppResources.getFormattedString(R.string.delete_record_failed, AppResources.getString3(R.string.voice_file_not_exists)));
        }
        recordTipFragment.enableButton();
    }

    /**
     * After a successful delete, the family number is always updated with voiceFlag 0 and file id
     * 0, whatever updateGuardianFlag says. The tip button stays disabled while updateFamilyNum
     * shows its loading dialog.
     */
    private void handleDeleteSucceed(Message msg) {
        try {
            ToastUtils2.showShortToastRes(R.string.delete_record_succeed);
            updateFamilyNum(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 means success. times counts successful takes and decides the toast, and only times
     * 3 goes on to sync the watch and submit. For example, times 1 gives the first-take toast and
     * shows the cancel action, while times 3 sends MSG_SYNC_WATCH and then submits the file id.
     * Other times values only re-enable the button and show the cancel action.
     */
    private void handleRecordSucceed(Message msg) {
        try {
            RecordNotifyBean recordSucceedBean = (RecordNotifyBean) msg.obj;
            recordTipFragment.enableButton();
            if (recordSucceedBean.getStatus() == 1) {
                showRightAction();
                byte times = recordSucceedBean.getTimes();
                switch (times) {
                    case 1://第一次录音成功
                        ToastUtils2.showShortToastRes(R.string.first_record_succeed_tip);
                        break;
                    case 2://第二次录音成功
                        ToastUtils2.showShortToastRes(R.string.second_record_succeed_tip);
                        break;
                    case 3://第三次录音成功
                        sendRecordComplete();
                        ToastUtils2.showShortToastRes(R.string.third_record_succeed_tip);
                        // The id is a byte, so values above 127 arrive negative. For example,
                        // (byte) 200 arrives as -56; it is masked back to 0-255 before it is
                        // sent to the server.
                        submitRecord(recordSucceedBean.getVoiceFileIdOrFailReasonId());
                        break;
                }
            } else {//status为失败
                ToastUtils2.showShortToastRes(R.string.record_failed_tip);
                recordTipFragment.enableButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 2 is the only failure value; any other status counts as a successful cancel. Only a
     * failure brings the cancel action back, because the click handler hid it.
     */
    private void handleCancelRecord(Message msg) {
        CancelRecordNotifyBean cancelRecordNotifyBean = (CancelRecordNotifyBean) msg.obj;
        if (cancelRecordNotifyBean.getStatus() == 2) {//取消录音失败
            ToastUtils2.showShortToastRes(R.string.cancel_record_failed);
            showRightAction();
        } else {//取消录音成功
            ToastUtils2.showShortToastRes(R.string.cancel_record_succeed);
        }
        recordTipFragment.enableButton();
    }

    /**
     * 直接提交录音
     */
    private void sendRecordComplete() {
        // This message carries no data; it is sent just before the server submission on the third
        // successful recording.
        Message msg = Message.obtain(null, BleService.MSG_SYNC_WATCH);
        sendToService(msg);
    }

    /**
     * 发送录音提交信息
     *
     * @param voiceFileId 录音后形成语音文件的ID
     */
    private void submitRecord(byte voiceFileId) {
        Logger.log(TAG, "voiceFileId:" + voiceFileId);
        if (updateGuardianFlag) {
            updateFamilyNum(1, voiceFileId & 0xFF);
        } else {
            addFamilyNum(voiceFileId);
        }
    }

    /**
     * Adding and deleting send the same Bundle of cached fields; only the message code differs.
     */
    @Override
    public void onRecordClicked() {
        Logger.log(TAG, "onStartRecord");
        Bundle bundle = new Bundle();
        bundle.putString(appellationKey, appellation);
        bundle.putString(telNumKey, telNum);
        bundle.putInt(imageIndexKey, imageIndex);

        Message message;
        if (hasRecord) {
            message = Message.obtain(null, BleService.MSG_DELETE_RECORD);
        } else {
            message = Message.obtain(null, BleService.MSG_START_TO_RECORD);
        }
        message.setData(bundle);
        sendToService(message);
    }

    /**
     * A new fragment instance is built each time and replaces whatever the container holds.
     */
    private void showSearchDevice() {
        searchFragment = SearchDeviceFragment.newInstance();
        showFragment(searchFragment);
    }

    /**
     * The button label follows hasRecord, and the fragment is recreated on each MSG_CONNECTED.
     */
    private void showRecordTip() {
        if (hasRecord) {
            recordTipFragment = RecordTipFragment.newInstance(AppResources.getString3(R.string.delete_record));
        } else {
            recordTipFragment = RecordTipFragment.newInstance(AppResources.getString3(R.string.start_to_record));
        }
        showFragment(recordTipFragment);
    }

    /**
     * This only re-enables the tip button; the fragment stays on screen.
     */
    private void hideRecordTip() {
        recordTipFragment.enableButton();
    }

    /**
     * FragmentTransaction.commit throws IllegalStateException if it runs after the activity has
     * saved its state, so this depends on service messages arriving while the activity is active.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerLayout, fragment);
        transaction.commit();
    }

    /**
     * Every preference getter here reads the same "cn.ixneto.appring.add_guardian" file, which
     * this class only reads and never writes.
     */
    private String getFamilyNumId() {
        return PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian", "key_family_num_id");
    }

    private String getAppellation() {
        return PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian", "key_appelation");
    }

    private String getTelNum() {
        return PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian", "key_tel_num");
    }

    private int getImageIndex() {
        return PreferenceUtils.getInt2("cn.ixneto.appring.add_guardian", "key_image_index");
    }

    private String getImageStr() {
        return PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian", "key_image_str");
    }

    /**
     * The cancel action starts hidden and appears only after a successful recording or a failed
     * cancel.
     */
    private void initView() {
        setRightActionText(AppResources.getString3(R.string.cancel_record));
        hideRightAction();
        setMiddleActionTextRes(R.string.device_connect_title);
        getRightActionText().setOnClickListener(this);
    }

    /**
     * Appellation and phone number are read from preferences again rather than taken from the
     * cached fields.
     */
    private void sendRecordInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(appellationKey, PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian",
                "key_appelation"));
        bundle.putString(telNumKey, PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_guardian",
                "key_tel_num"));

        Message msg = Message.obtain(null, BleService.MSG_CANCEL_RECORD);
        msg.setData(bundle);
        sendToService(msg);
    }

    /**
     * 发送蓝牙连接请求
     */
    private void requestBleConnect() {
        // MSG_START_SCAN is the only message that starts a connection; retrying reuses it.
        Message message = Message.obtain(null, BleService.MSG_START_SCAN);
        sendToService(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this activity.
        return false;
    }

    /**
     * 更新亲情号码
     *
     * @param voiceFlag   是否需要语音
     * @param voiceFileId 语音文件id
     */
    private void updateFamilyNum(int voiceFlag, int voiceFileId) {
        // If the login or child check fails, the method returns before any dialog or request, so
        // the screen stays as it is. If a JSONException occurs, it is only printed and the request
        // is still sent with the fields put so far. Unlike the add path, this request carries
        // familyNumId from preferences. The loading dialog shown here is dismissed in
        // onFamilyNumResponse.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId", getFamilyNumId());
            jsonObject.put("phoneNum", telNum);
            jsonObject.put("callName", appellation);
            jsonObject.put("voiceFlag", voiceFlag);
            jsonObject.put("voiceFileId", voiceFileId);
            jsonObject.put("imageIndex", imageIndex);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest addImageRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2",
                jsonObject, new AddOrDeleteUpdateSuccessHandler(this), new AddOrDeleteErrorHandler(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(addImageRequest);
    }

    /**
     * 添加一个家人号码
     *
     * @param voiceFileId 语音文件id
     */
    private void addFamilyNum(byte voiceFileId) {
        // These locals shadow the cached fields with fresh preference values, and the log line
        // runs even when the login check then returns. voiceFlag goes out here as the string "1",
        // while updateFamilyNum sends it as an int.
        final String appellation = getAppellation();
        final String telNum = getTelNum();
        final int imageIndex = getImageIndex();
        Logger.log(TAG, "submit data--->appellation:" + appellation + ",telNum:" + telNum);
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("phoneNum", telNum);
            jsonObject.put("callName", appellation);
            jsonObject.put("voiceFlag", "1");
            jsonObject.put("voiceFileId", voiceFileId & 0xFF);
            jsonObject.put("imageIndex", imageIndex);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest addImageRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2",
                jsonObject, new AddOrDeleteAddSuccessHandler(this), new AddOrDeleteNetworkErrorHandler(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(addImageRequest);

    }

    /**
     * Created together with the activity and passed to every avatar upload started in
     * onFamilyNumResponse.
     */
    private FamilyImageUploader.UploadCallback avatarCallback = new AddOrDeleteAvatarHandler(this);

    /**
     * 供请求回调类转交服务器响应
     */
    static void deliverFamilyNumResponse(AddOrDeleteRecordActivity activity, BusinessError businessError,
            JSONObject response, int successMessage) {
        // Being static and package-private, this gives the request callback classes a way to reach
        // the private response handler.
        activity.onFamilyNumResponse(businessError, response, successMessage);
    }

    /**
     * On a business error, a toast is shown and the user is sent back to
     * AddOrUpdateGuardianActivity with CLEAR_TOP. On success with a non-empty avatar string, the
     * guardian id in the response's "Data" field starts an upload, and the dialog stays open for
     * the avatar callback. If reading "Data" or starting the upload throws, or if there is no
     * avatar, the flow finishes here: result OK, the success toast, and GuardianActivity with
     * CLEAR_TOP.
     */
    private void onFamilyNumResponse(BusinessError businessError, JSONObject response, int successMessage) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            dismissProgress();
            Intent intent = new Intent(this, AddOrUpdateGuardianActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            final String avatarStr = getImageStr();
            Logger.log(TAG, "avatarStr:" + avatarStr);
            if (avatarStr != null && !TextUtils.isEmpty(avatarStr)) {
                Logger.log(TAG, "response:" + response);
                try {
                    final String backGuardianId = response.getString("Data");
                    Logger.log(TAG, "backGuardianId:" + backGuardianId);
                    FamilyImageUploader.uploadImage(backGuardianId, avatarStr, avatarCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    setResult(RESULT_OK);
                    ToastUtils2.showShortToastRes(successMessage);
                    Intent intent = new Intent(this, GuardianActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                dismissProgress();
                setResult(RESULT_OK);
                ToastUtils2.showShortToastRes(successMessage);
                Intent intent = new Intent(this, GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

}
