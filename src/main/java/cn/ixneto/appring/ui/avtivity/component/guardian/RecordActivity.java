/*
 * Drives the voice-recording step of adding or updating a guardian after a device has been chosen.
 * onCreate reads the extras and the device address, and once the base class reports the service
 * connected, message 6 asks for a connection. Message 14 shows RecordTipFragment, and from there
 * the user starts a recording or a deletion, which is sent as message 9 or 15. Results come back
 * as message 10 or 16. After the third successful recording, or after a deletion, the guardian
 * form values kept in shared preferences are posted to the server. The app then returns to
 * GuardianActivity, uploading the avatar first when one is stored.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.ui.avtivity.base.BaseBindServiceActivity;
import cn.ixneto.appring.ui.avtivity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.fragment.guardian.RecordTipFragment;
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

public class RecordActivity extends BaseBindServiceActivity implements RecordTipFragment.RecordTipListener {
    /**
     * These two keys are used twice: to read the form values from the
     * "cn.ixneto.appring.add_guardian" preferences, and as Bundle keys in the start-recording
     * message.
     */
    public static final String KEY_APPELLATION = "key_appelation";
    public static final String KEY_TEL_NUM = "key_tel_num";
    /**
     * The flag is sent ON when the guardian is added or updated after the third recording, and OFF
     * when the update follows a successful deletion.
     */
    private static final int VOICE_FLAG_ON = 1;
    private static final int VOICE_FLAG_OFF = 0;
    private static final String TAG = RecordActivity.class.getSimpleName();
    /**
     * Read from the ExtraUpdateGuardianFlag extra, false by default; submitGuardianInfo uses it to
     * choose between the update request and the add request.
     */
    private boolean updateGuardianFlag;

    //用户是否已录制过亲情号
    private boolean hasRecord;
    /**
     * Taken from the ChosenDeviceAddress extra; when it is null, no connect request is ever sent
     * and the loading dialog from onCreate stays up.
     */
    private String chosenDeviceAddress;
    /**
     * Created only in showRecordTip, on message 14. Result handlers call resetRecordState on it
     * inside their try blocks, so a result that arrives before message 14 ends in a caught
     * NullPointerException.
     */
    private RecordTipFragment recordTipFragment;

    /**
     * On success it returns to GuardianActivity, clearing the activities above it. On failure it
     * shows the server message and finishes.
     */
    private AvatarUploader.AvatarUploadListener avatarUploadListener = new AvatarUploader.AvatarUploadListener() {
        @Override
        public void onUploadResult(boolean result, String message) {
            Logger.debug(TAG, "onAvatar Response");
            dismissLoadingDialog();
            // The upload listener is only registered after a successful add or update, so both
            // branches run after the guardian data itself has been saved.
            if (result) {
                ToastUtils.showMessage(R.string.upload_image_succeed_tip);
                Intent intent = new Intent(RecordActivity.this, GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ToastUtils.showMessage(message);
                finish();
            }
        }
    };

    @Override
    protected void onBleServiceConnected() {
        Logger.debug(TAG, "onBleServiceConnected");
        if (chosenDeviceAddress != null) {
            // 向服务发送消息连接硬件
            Message message = Message.obtain(null, 6,
                    chosenDeviceAddress);
            sendToService(message);
        }
    }

    @Override
    protected Handler createMessageHandler() {
        return new RecordActivityMessageHandler();
    }

    private class RecordActivityMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages 8, 12 and 13 end the activity, 14 moves on to the recording screen, and 10
            // and 16 carry recording and deletion results as beans in obj. 4 and 7 are only
            // logged.
            switch (msg.what) {

                case 4:
                    Logger.info(TAG, "receive MSG_ON_SCAN");
                    break;

                case 7:
                    Logger.info(TAG, "receive MSG_CONNECT_SUCCEED");
                    break;

                case 8://连接失败
                    dismissLoadingDialog();
                    Logger.info(TAG, "receive MSG_CONNECT_FAILED");
                    ToastUtils.showToast(R.string.ble_connect_failed);
                    finish();
                    break;

                case 12:
                    Logger.debug(TAG, "receive OBTAIN_SERVICE_FAILED");
                    showToastAndFinish(R.string.obtain_service_failed);
                    break;

                case 13:
                    dismissLoadingDialog();
                    Logger.debug(TAG, "receive oBTAIN_CHARACTERISTIC_FAILED");
                    showToastAndFinish(R.string.obtain_characteristic_failed);
                    break;

                case 14:
                    dismissLoadingDialog();
                    Logger.debug(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    ToastUtils.showToast(R.string.ble_connect_succeed);
                    // The layout id is passed along, but the button text comes from hasRecord
                    // inside showRecordTip.
                    showRecordTip(R.layout.record_tip_layout);
                    break;

                case 10:
                    Logger.debug(TAG, "receive MSG_RECORD_SUCCEED");
                    handleRecordResult(msg);
                    break;

                case 16:
                    Logger.debug(TAG, "received MSG_DELETE_SUCCEED");
                    handleDeleteResult(msg);
                    break;

                default:
                    break;
            }

        }
    }

    private void showToastAndFinish(int resId) {
        ToastUtils.showMessage(resId);
        this.finish();
    }

    private void submitGuardianInfo() {
        // true sends the update request with the voice flag on, false sends the add request; both
        // responses end in handleGuardianResponse.
        if (updateGuardianFlag) {
            updateGuardianInfo(VOICE_FLAG_ON);
        } else {
            addGuardianInfo();
        }
    }

    /**
     * Has three outcomes. An error toasts the server message and goes back to
     * AddOrUpdateGuardianActivity. Success with a stored avatar string uploads the avatar, and
     * avatarUploadListener then decides where to go. Success with no avatar toasts resId and
     * returns to GuardianActivity.
     */
    private void handleGuardianResponse(BusinessError businessError, JSONObject response, int resId) {
        if (businessError != null) {
            //失败
            ToastUtils.showMessage(businessError.getMessage());
            dismissLoadingDialog();
            Intent intent = new Intent(this, AddOrUpdateGuardianActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            //添加或更新亲情号成功
            String avatarStr = getAvatarImageStr();
            Logger.debug(TAG, "avatarStr:" + avatarStr);
            if (avatarStr != null && !TextUtils.isEmpty(avatarStr)) {
                Logger.debug(TAG, "response:" + response);
                try {
                    // The server's "Data" field is used as the guardian id for the upload. If it
                    // is missing, or response is null, the exception is caught and the no-upload
                    // success path below runs, without setResult.
                    String backGuardianId = response.getString("Data");
                    Logger.debug(TAG, "backGuardianId:" + backGuardianId);
                    //如果存在临时的头像文件，上传头像
                    AvatarUploader.uploadAvatar(backGuardianId, avatarStr, avatarUploadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    ToastUtils.showMessage(resId);
                    Intent intent = new Intent(this, GuardianActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                dismissLoadingDialog();
                // RESULT_OK is set only on this path, where there is no avatar to upload.
                setResult(RESULT_OK);
                ToastUtils.showMessage(resId);
                Intent intent = new Intent(this, GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * voiceFlag is put as an int (1 or 0), while addGuardianInfo sends the same flag as the string
     * "1".
     */
    private void updateGuardianInfo(final int voiceFlag) {
        // If the login or current-child check fails, no request is built and no loading dialog is
        // shown.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject object = new JSONObject();
            try {
                object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                object.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                object.put("familyNumId", getFamilyNumId());
                object.put("phoneNum", getTelNum());
                object.put("callName", getAppellation());
                object.put("voiceFlag", voiceFlag);
                object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Method 1 is Volley's POST and the JSON object is the body. Business errors go to
            // handleGuardianResponse, while transport errors only dismiss the dialog and toast,
            // which leaves the user on this screen.
            JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2",
                    object, new BusinessResponseListener() {
                @Override
                protected void onBusinessResponse(BusinessError businessError, JSONObject response, JSONArray JSONArray) {
                    handleGuardianResponse(businessError, response, R.string.update_guardian_info_succeed);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    RecordActivity.this.dismissLoadingDialog();
                    ToastUtils.showMessage(R.string.network_exception);
                }
            });
            // The dialog is shown before the request is queued; on success with an avatar it stays
            // up until avatarUploadListener dismisses it.
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    /**
     * All guardian form values are read from the shared "cn.ixneto.appring.add_guardian"
     * preference file.
     */
    private String getFamilyNumId() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", "key_family_num_id");
    }

    private String getAppellation() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_APPELLATION);
    }

    private String getTelNum() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_TEL_NUM);
    }

    /**
     * Unlike the update request, this one has no familyNumId; the server's "Data" in the reply
     * becomes the id used for the avatar upload.
     */
    private void addGuardianInfo() {
        String appellation = getAppellation();
        String phoneNumber = getTelNum();
        Logger.debug(TAG, "submit data--->appellation:" + appellation + ",telNum:" + phoneNumber);
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject object = new JSONObject();
            try {
                object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                object.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                object.put("phoneNum", phoneNumber);
                object.put("callName", appellation);
                object.put("voiceFlag", VOICE_FLAG_ON + "");
                object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2",
                    object, new BeanResponseListener() {
                @Override
                protected void onBeanResponse(BusinessError businessError, JSONObject jsonObject, JSONArray JSONArray, Object bean, List list) {
                    handleGuardianResponse(businessError, jsonObject, R.string.add_guardian_succeed);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    RecordActivity.this.dismissLoadingDialog();
                    ToastUtils.showMessage(R.string.network_exception);
                }
            });
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    private String getAvatarImageStr() {
        return PreferenceUtils.getString("cn.ixneto.appring.add_guardian", "key_image_str");
    }


    private void sendStopRecordMessage() {
        // Sent from every onPause, whether or not a recording is in progress.
        Message message = Message.obtain(null, 11);
        sendToService(message);
    }

    /**
     * Status 1 triggers an update with the voice flag off, which on success returns to
     * GuardianActivity. Any other status resets the fragment so the user can try again. A non-bean
     * obj, or a null fragment, is caught and logged.
     */
    private void handleDeleteResult(Message msg) {
        try {
            DeleteRecordNotifyBean deleteRecordNotifyBean = (DeleteRecordNotifyBean) msg.obj;
            if (deleteRecordNotifyBean.getStatus() == 1) {
                //删除成功
                ToastUtils.showMessage(R.string.delete_record_succeed);
                updateGuardianInfo(VOICE_FLAG_OFF);
            } else {
                //删除失败
                ToastUtils.showMessage(R.string.delete_record_failed);
                recordTipFragment.resetRecordState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getTimes counts successful recordings, and only the third one submits the guardian. For
     * example, times 2 only shows a toast, times 3 toasts and posts the data, and any other value
     * only resets the fragment state.
     */
    private void handleRecordResult(Message message) {
        try {
            RecordNotifyBean recordNotifyBean = (RecordNotifyBean) message.obj;
            recordTipFragment.resetRecordState();
            if (recordNotifyBean.getStatus() == 1) {
                //成功
                switch (recordNotifyBean.getTimes()) {
                    case 1:
                        //第一次录制成功
                        ToastUtils.showMessage(R.string.first_record_succeed_tip);
                        break;
                    case 2:
                        //第二次录制成功
                        ToastUtils.showMessage(R.string.second_record_succeed_tip);
                        break;
                    case 3:
                        //录制成功才更新服务器数据，否则不更新
                        ToastUtils.showMessage(R.string.third_record_succeed_tip);
                        submitGuardianInfo();
                        break;
                    default:
                        break;
                }
            } else {
                //录制失败
                ToastUtils.showMessage(R.string.record_failed_tip);
                recordTipFragment.resetRecordState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRecordTip(int headerLayoutRes) {
        FragmentTransaction transaction = getSupportFragmentManager().a();
        // The button label matches what unbindFromService sends: delete_record goes with message
        // 15, start_to_record with message 9.
        if (hasRecord) {
            recordTipFragment = RecordTipFragment.newInstance(ResourceUtils.getString(R.string.delete_record));
        } else {
            recordTipFragment = RecordTipFragment.newInstance(ResourceUtils.getString(R.string.start_to_record));
        }
        transaction.b(R.id.containerLayout, recordTipFragment);
        transaction.i();
    }

    private void setupTitle() {
        setMiddleActionTextRes(R.string.device_connect_title);
    }

    /**
     * Both extras default to false, so with no extras the activity records anew and then adds a
     * new guardian.
     */
    private void readIntentExtras() {
        updateGuardianFlag = getIntent().getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = getIntent().getBooleanExtra("ExtraHasRecord", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setupTitle();
        readIntentExtras();
        // This dialog is dismissed by messages 8, 13 or 14; message 12 finishes the activity
        // without dismissing it.
        this.showLoadingDialogRes(R.string.ble_connecting);
        //读取传入的数据
        chosenDeviceAddress = getIntent().getStringExtra("ChosenDeviceAddress");
        Logger.debug(TAG, "mChosenDeviceAddr:" + chosenDeviceAddress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        // The stop message is sent before super.onPause, so the service is told to stop recording
        // every time the activity leaves the foreground.
        sendStopRecordMessage();
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    public void unbindFromService() {
        Logger.debug(TAG, "onStartRecord");
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APPELLATION, PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_APPELLATION));
        bundle.putString(KEY_TEL_NUM, PreferenceUtils.getString("cn.ixneto.appring.add_guardian", KEY_TEL_NUM));
        Message message = null;
        if (hasRecord) {
            message = Message.obtain(null, 15);
        } else {
            message = Message.obtain(null, 9);
        }
        message.setData(bundle);
        sendToService(message);
    }
}
