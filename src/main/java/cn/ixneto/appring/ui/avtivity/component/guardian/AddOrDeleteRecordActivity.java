/*
 * Runs a Bluetooth session with a child's watch to record three voice samples for a family contact
 * or to delete the contact's existing recording, then reports the contact to the server. When the
 * base class reports the service bound, a connect message goes out, and MessageHandler handles the
 * service's replies by message code: search, connect, showing RecordTipFragment, then record,
 * delete and cancel results. The contact's name, phone number and image index come from the
 * "cn.ixneto.appring.add_guardian" preferences, while intent extras choose between recording and
 * deleting and between updating and adding. After the third successful recording or a deletion, a
 * JSON POST goes through RequestManager, and handleSubmitResult either returns to the guardian
 * screens or first uploads a stored avatar.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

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
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.CancelRecordNotifyBean;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.ui.avtivity.base.BaseBindServiceActivity;
import cn.ixneto.appring.ui.avtivity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.fragment.guardian.RecordTipFragment;
import cn.ixneto.appring.ui.fragment.guardian.SearchDeviceFragment;
import cn.ixneto.appring.utils.AvatarUploader;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过蓝牙连接手表，录制或删除家人录音，然后将家人信息提交到服务器
 */
public class AddOrDeleteRecordActivity extends BaseBindServiceActivity implements View.OnClickListener, RecordTipFragment.RecordTipListener, SearchDeviceFragment.SearchDeviceListener {

    private static final String TAG = AddOrDeleteRecordActivity.class.getSimpleName();

    /**
     * These strings serve both as keys in the add_guardian preferences and as Bundle keys in
     * messages sent to the service, so changing one changes both uses.
     */
    public static final String KEY_APPELATION = "key_appelation";
    public static final String KEY_TEL_NUM = "key_tel_num";
    public static final String KEY_IMAGE_INDEX = "key_image_index";

    /**
     * Filled from preferences by readIntentExtras, not from intent extras; updateFamilyNum and the
     * record/delete bundle use these copies, while addFamilyNum reads the preferences again.
     */
    private String appellation;
    private String telNum;
    private int imageIndex;

    private SearchDeviceFragment searchFragment;
    private RecordTipFragment recordTipFragment;

    /**
     * Read in three places: the RecordTipFragment label, the title text, and the choice between
     * message code 15 (delete) and 9 (record).
     */
    private boolean hasRecord;      // 是否有录音
    /**
     * From the "ExtraUpdateGuardianFlag" extra; after the third recording, true leads to
     * updateFamilyNum and false to addFamilyNum.
     */
    private boolean updateGuardianFlag;
    /**
     * Sent as the server's voiceFlag: FLAG_ON after a completed recording, FLAG_OFF after a
     * deletion.
     */
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    /**
     * Set by MessageHandler on codes 18 and 7 respectively.
     */
    private boolean watchFound = false;   // 是否搜索到设备
    private boolean bleConnected = false;  // 是否连接上设备


    /**
     * The last step after the server accepted the contact and an avatar was stored. On success it
     * returns to GuardianActivity with CLEAR_TOP; on failure it shows the uploader's message and
     * finishes this screen.
     */
    private AvatarUploader.AvatarUploadListener avatarCallback = new AvatarUploader.AvatarUploadListener() {
        @Override
        public void onUploadResult(boolean isSucceed, String errorMsg) {
           Logger.log(TAG, "onAvatar Response");
            if (isSucceed) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.upload_image_succeed_tip);
                Intent intent = new Intent(AddOrDeleteRecordActivity.this, GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ToastUtils.show(errorMsg);
                AddOrDeleteRecordActivity.this.finish();
            }
        }
    };

    @Override
    protected void onBleServiceConnected() {
        Logger.log(TAG, "onBleServiceConnected");
        sendConnectMessage();
    }

    private void sendConnectMessage() {
        // Code 3 is the connect request; onStartSearch sends the same code when the user retries
        // from SearchDeviceFragment.
        Message msg = Message.obtain(null, 3);
        sendToService(msg);
    }

    /**
     * Maps the service's reply codes to UI steps; an instance is returned from onNewVoice. Codes
     * not listed are ignored.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Search success only changes the dialog text; the dialog stays up until code 14
                // or 13 arrives.
                case 18:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_SUCCEED");
                    updateLoadingProgress(R.string.find_watch_tip);
                    watchFound = true;
                    break;

                // On search failure the dialog closes and SearchDeviceFragment is shown; its
                // onStartSearch callback restarts the connection.
                case 17:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_FAILED");
                    dismissLoadingDialog();
                    ToastUtils.showLong(R.string.device_search_failed);
                    showSearchFragment();
                    break;

                // Only records the flag; the record UI waits for code 14.
                case 7:
                    Logger.log(TAG, "receive MSG_CONNECT_SUCCEED");
                    bleConnected = true;
                    break;

                case 8:
                    Logger.log(TAG, "receive MSG_CONNECT_FAILED");
                    ToastUtils.showLong(R.string.ble_connect_failed);
                    finish();
                    break;

                // Code 14 is the point where the record UI appears, with the label chosen from
                // hasRecord.
                case 14:
                    dismissLoadingDialog();
                    Logger.log(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    ToastUtils.show(R.string.ble_connect_succeed);
                    showRecordTipFragment();
                    break;

                case 13:
                    dismissLoadingDialog();
                    Logger.log(TAG, "receive oBTAIN_CHARACTERISTIC_FAILED");
                    finishWithToast(R.string.obtain_characteristic_failed);
                    break;

                case 12:
                    Logger.log(TAG, "receive OBTAIN_SERVICE_FAILED");
                    finishWithToast(R.string.obtain_service_failed);
                    break;

                // Only logs arg1; nothing else uses the length.
                case 24:
                    int dataLength = msg.arg1;
                    Logger.log(TAG, "dataLength:" + dataLength);
                    break;

                case 10:
                    Logger.log(TAG, "receive MSG_RECORD_SUCCEED");
                    handleRecordSucceed(msg);
                    break;

                // The error toast depends on arg1, then the record fragment is reset so the user
                // can try again.
                case 20:
                    Logger.log(TAG, "receive MSG_RECORD_FAILED");
                    showRecordError(msg);
                    dismissLoading();
                    break;

                case 16:
                    Logger.log(TAG, "received MSG_DELETE_SUCCEED");
                    handleDeleteSucceed(msg);
                    break;

                case 21:
                    Logger.log(TAG, "received MSG_DELETE_FAILED");
                    handleDeleteFailed(msg);
                    break;

                case 22:
                    Logger.log(TAG, "received MSG_CANCEL_RECORD_CALLBACK");
                    handleCancelRecordResult(msg);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Resets the record fragment's state; the loading dialog is not touched here.
     */
    private void dismissLoading() {
        recordTipFragment.resetRecordState();
    }

    /**
     * arg1 1 shows the voice recognition tip and 2 the time-out tip; any other value shows no
     * toast.
     */
    private void showRecordError(Message msg) {
        if (msg.arg1 == 1) {
            ToastUtils.show(R.string.voice_recorg_tip);
        } else if (msg.arg1 == 2) {
            ToastUtils.show(R.string.record_out_of_time_tip);
        }
    }

    /**
     * A new fragment instance is built on each search failure.
     */
    private void showSearchFragment() {
        searchFragment = SearchDeviceFragment.newInstance();
        showFragment(searchFragment);
    }

    /**
     * The button label is "delete record" when a recording already exists and "start to record"
     * otherwise.
     */
    private void showRecordTipFragment() {
        if (hasRecord) {
            recordTipFragment = RecordTipFragment.newInstance(ResourceUtils.getString(R.string.delete_record));
        } else {
            recordTipFragment = RecordTipFragment.newInstance(ResourceUtils.getString(R.string.start_to_record));
        }

        showFragment(recordTipFragment);
    }

    /**
     * Every fragment change on this screen goes through here, with containerLayout as the target.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fm = getSupportFragmentManager().a();
        fm.b(R.id.containerLayout, fragment);
        fm.i();
    }

    /**
     * The right action text ("cancel record") starts hidden; handleRecordSucceed shows it after a
     * successful recording, and onClick handles its taps.
     */
    private void initTitleBar() {
        setRightActionText(ResourceUtils.getString(R.string.cancel_record));
        hideRightActionText();
        setMiddleActionTextRes(R.string.device_connect_title);
        getRightActionText().setOnClickListener(this);

    }

    /**
     * The title set here overrides the device_connect title from initTitleBar, because onCreate
     * calls initTitleBar first.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        updateGuardianFlag = getIntent().getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = intent.getBooleanExtra("ExtraHasRecord", false);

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
     * Order matters: the service gets code 19 first, then the fragment cancels its local state,
     * then the button hides. The service's reply arrives as code 22, and handleCancelRecordResult
     * shows the button again if the cancel failed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightActionTv:

                sendSaveGuardianMessage();
                recordTipFragment.onCancelRecord();
                hideRightActionText();

                break;
        }
    }

    /**
     * Name and phone number are read straight from preferences rather than from the fields; the
     * image index is not sent with code 19.
     */
    private void sendSaveGuardianMessage() {
        Bundle dataBundle = new Bundle();
        dataBundle.putString(KEY_APPELATION, PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_APPELATION));
        dataBundle.putString(KEY_TEL_NUM, PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_TEL_NUM));
        Message message = Message.obtain(null, 19);
        message.setData(dataBundle);
        sendToService(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_delete_record);
        initTitleBar();
        readIntentExtras();
        showLoadingDialogRes(R.string.searching_watch_tip);
    }

    @Override
    protected Handler onNewVoice() {
        return new MessageHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    // 开始录音：已有录音时发送删除录音消息，否则发送开始录音消息
    @Override
    public void unbindFromService() {
        // The bundle carries the fields loaded in readIntentExtras under the shared KEY_ constants
        // for both the record and the delete request.
        Logger.log(TAG, "onStartRecord");
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APPELATION, appellation);
        bundle.putString(KEY_TEL_NUM, telNum);
        bundle.putInt(KEY_IMAGE_INDEX, imageIndex);

        Message message;
        if (hasRecord) {
            message = Message.obtain(null, 15);
        } else {
            message = Message.obtain(null, 9);
        }
        message.setData(bundle);
        sendToService(message);
    }

    @Override
    public void onStartSearch() {
        Logger.log(TAG, "onStartSearch");
        showLoadingDialogRes(R.string.ble_connecting);
        sendConnectMessage();
    }

    /**
     * With status 1, times counts the recordings from 1 to 3. Only the third sends code 23 and
     * submits the file id; other times values do nothing. Example: times 3 with a file id byte of
     * -56 reaches the server as 200. Any exception, including a failed cast of msg.obj, is only
     * printed.
     */
    private void handleRecordSucceed(Message msg) {
        try {
            RecordNotifyBean bean = (RecordNotifyBean) msg.obj;
            recordTipFragment.resetRecordState();
            if (bean.getStatus() == 1) {
                showRightActionText();
                switch (bean.getTimes()) {
                    case 1:
                        ToastUtils.show(R.string.first_record_succeed_tip);
                        break;
                    case 2:
                        ToastUtils.show(R.string.second_record_succeed_tip);
                        break;
                    case 3:
                        sendRecordFinishedMessage();
                        ToastUtils.show(R.string.third_record_succeed_tip);
                        onVoiceFileId(bean.getVoiceFileIdOrFailReasonId());
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.show(R.string.record_failed_tip);
                recordTipFragment.resetRecordState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 23 tells the service that recording is finished; it goes out before the server submit
     * starts.
     */
    private void sendRecordFinishedMessage() {
        Message message = Message.obtain(null, 23);
        sendToService(message);
    }

    /**
     * Status 2 means the cancel failed, and the button is shown again so the user can retry; every
     * other status counts as success.
     */
    private void handleCancelRecordResult(Message msg) {
        CancelRecordNotifyBean bean = (CancelRecordNotifyBean) msg.obj;
        if (bean.getStatus() == 2) {
            ToastUtils.show(R.string.cancel_record_failed);
            showRightActionText();
        } else {
            ToastUtils.show(R.string.cancel_record_succeed);
        }
        recordTipFragment.resetRecordState();
    }

    /**
     * failReasonId 1 maps to "invalid id"; every other value maps to "voice file not exists". Both
     * are formatted into the delete_record_failed text.
     */
    private void handleDeleteFailed(Message msg) {
        DeleteRecordNotifyBean bean = (DeleteRecordNotifyBean) msg.obj;
        String failedReason = "";
        if (bean.getFailReasonId() == 1) {
            failedReason = ResourceUtils.getString(R.string.invalid_id);
            ToastUtils.show(ResourceUtils.getString(R.string.delete_record_failed, failedReason));
        } else {
            failedReason = ResourceUtils.getString(R.string.voice_file_not_exists);
            ToastUtils.show(ResourceUtils.getString(R.string.delete_record_failed, failedReason));
        }
        recordTipFragment.resetRecordState();
    }

    /**
     * A deletion always uses the update request, whatever updateGuardianFlag says, with voiceFlag
     * 0 and file id 0.
     */
    private void handleDeleteSucceed(Message msg) {
        try {
            ToastUtils.show(R.string.delete_record_succeed);
            updateFamilyNum(FLAG_OFF, 0);    // 删除录音之后，更新家人信息，voiceFlag为0

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void finishWithToast(int resId) {
        ToastUtils.show(resId);
        finish();
    }


    /**
     * 第三次录音成功后，根据返回的voiceFileId更新或添加家人信息
     *
     * @param voiceFileId
     */
    private void onVoiceFileId(byte voiceFileId) {

        Logger.log(TAG, "voiceFileId:" + voiceFileId);

        if (updateGuardianFlag) {
            updateFamilyNum(FLAG_ON, voiceFileId & 0xFF);
        } else {
            addFamilyNum(voiceFileId);
        }
    }


    /**
     * Does nothing when there is no login response or current child, and then no dialog is shown.
     * A JSONException is only printed, and the request is still sent with whatever fields were
     * already put. Method 1 is Volley's POST.
     */
    private void updateFamilyNum(final int voiceFlag, int voiceFileId) {

        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                json.put("familyNumId", getFamilyNumId());
                json.put("phoneNum", telNum);
                json.put("callName", appellation);
                json.put("voiceFlag", voiceFlag);
                // voiceFileId arrives as a byte masked to 0-255, so 0xC8 is sent as 200.
                json.put("voiceFileId", voiceFileId);
                json.put("imageIndex", imageIndex);
                json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    1,
                    ServerConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2", json,
                    new BusinessResponseListener() {
                        @Override
                        protected void onBusinessResponse(BusinessError error, JSONObject response, JSONArray dataArray) {
                            handleSubmitResult(error, response, R.string.update_guardian_info_succeed);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissLoadingDialog();
                            ToastUtils.show(R.string.network_exception);
                        }
                    }
            );

            // The dialog is shown before the request is queued; the error listener or
            // handleSubmitResult dismisses it.
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    /**
     * familyNumId identifies the existing contact and is only sent by updateFamilyNum.
     */
    private String getFamilyNumId() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", "key_family_num_id");
    }

    private String getAppellation() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_APPELATION);
    }

    private String getTelNum() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_TEL_NUM);
    }

    /**
     * All four getters read the same "cn.ixneto.appring.add_guardian" preferences file.
     */
    private int getImageIndex() {
        return PreferenceUtils.getInt("cn.ixneto.appring.add_guardian", KEY_IMAGE_INDEX);
    }

    /**
     * Reloads name, phone and image index from preferences into locals that shadow the fields.
     * Unlike updateFamilyNum, it sends no familyNumId and sends voiceFlag as the string "1" rather
     * than an int.
     */
    private void addFamilyNum(byte recordBean) {
        String appellation = getAppellation();
        String telNum = getTelNum();
        int imageIndex = getImageIndex();
        Logger.log(TAG, "submit data--->appellation:" + appellation
                + ",telNum:" + telNum);

        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                json.put("phoneNum", telNum);
                json.put("callName", appellation);
                json.put("voiceFlag", "1");
                json.put("voiceFileId", recordBean & 0xFF);
                json.put("imageIndex", imageIndex);
                json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    1,
                    ServerConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", json,
                    new BeanResponseListener() {
                        @Override
                        protected void onBeanResponse(BusinessError error, JSONObject response, JSONArray dataArray, Object bean, List beanArray) {
                            // The parsed bean is ignored; the result is handled the same way as
                            // for an update.
                            handleSubmitResult(error, response, R.string.add_guardian_succeed);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissLoadingDialog();
                            ToastUtils.show(R.string.network_exception);
                        }
                    }
            );

            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    /**
     * There are three outcomes. An error shows its message and returns to
     * AddOrUpdateGuardianActivity with CLEAR_TOP. Success with no stored avatar sets RESULT_OK,
     * shows tipResId and returns to GuardianActivity. Success with an avatar uploads it under the
     * id in the response's "Data" field and leaves the dialog open for avatarCallback.
     */
    private void handleSubmitResult(BusinessError error, JSONObject response, int tipResId) {
        Intent intent;

        if (error != null) {
            ToastUtils.show(error.getMessage());
            dismissLoadingDialog();
            // 失败，返回AddOrUpdateGuardianActivity
            intent = new Intent(this,AddOrUpdateGuardianActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {

            // 成功之后，处理头像
            String avatarStr = getAvatarStr();

            Logger.log(TAG, "avatarStr:" + avatarStr);
            // 家人头像没有更新过
            if (avatarStr == null || TextUtils.isEmpty(avatarStr)) {

                dismissLoadingDialog();
                setResult(RESULT_OK);
                ToastUtils.show(tipResId);
                intent = new Intent(this,GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {

                Logger.log(TAG, "response:" + response);

                 // 家人头像发生更新过，上传头像图片
                try {
                    String backGuardianId = response.getString("Data");
                    Logger.log(TAG, "backGuardianId:" + backGuardianId);

                    AvatarUploader.upload(backGuardianId, avatarStr, avatarCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    setResult(RESULT_OK);
                    ToastUtils.show(tipResId);
                    intent = new Intent(this,GuardianActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * A non-empty value means the contact's avatar was changed and must be uploaded after the
     * contact is saved.
     */
    private String getAvatarStr() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", "key_image_str");
    }


}
