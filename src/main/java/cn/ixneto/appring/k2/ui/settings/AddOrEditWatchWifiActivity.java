/*
 * Lets the user add, edit or delete one Wi-Fi entry for the current child's watch by posting JSON
 * to the ChildWiFiService endpoints. onCreate builds the views first and then fills the name and
 * password fields from the launching Intent. The row id in that Intent decides whether the delete
 * button is shown. addWifi, updateWifi and deleteWifi each read the user id, session key and child
 * id from DataManager, show the loading dialog and queue a Volley POST whose success and error
 * handlers are given this activity. Toolbar and button clicks go to separate listener objects that
 * are also handed this activity, so they can call back into it.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K2-新增/修改wifi activity
 */
public class AddOrEditWatchWifiActivity extends BaseNoActionBarActivity {

    String TAG = AddOrEditWatchWifiActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView backButton;
    private TextView rightActionText;

    Button deleteButton;
    EditText nameEdit;
    EditText pswEdit;
    String initialName;
    String initialPsw;
    /**
     * Server row id of the entry being edited, or -1 when the Intent has no EXTRA_ROW_ID, which
     * marks a new entry. updateWifi and deleteWifi send it as rowId.
     */
    int rowId;
    /**
     * State value read from the Intent, defaulting to -1. updateWifi sends it back unchanged as
     * wiFiState, while addWifi ignores it.
     */
    int wifiState;

    /**
     * Keys a caller must use when filling the Intent: EXTRA_ROW_ID and EXTRA_WIFI_STATE are read
     * as ints, the other two as strings.
     */
    public static String EXTRA_NAME = "name";
    public static String EXTRA_PSW = "psw";
    public static String EXTRA_ROW_ID = "rowId";
    public static String EXTRA_WIFI_STATE = "wifiState";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_watch_wifi);

        // initViews must run before loadIntentData, which writes into nameEdit, pswEdit and
        // deleteButton and would find those fields still null otherwise.
        initViews();
        loadIntentData();
    }

    /**
     * 加载传入的intent 数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing string extra comes back as null, and the field is then shown blank.
        initialName = intent.getStringExtra(EXTRA_NAME);
        initialPsw = intent.getStringExtra(EXTRA_PSW);
        rowId = intent.getIntExtra(EXTRA_ROW_ID, -1);
        wifiState = intent.getIntExtra(EXTRA_WIFI_STATE, -1);
        nameEdit.setText(initialName);
        pswEdit.setText(initialPsw);
        // Example: an Intent with rowId 12 shows the delete button; one without the extra yields
        // -1 and hides it, since a new entry has no server row to delete.
        if (rowId == -1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 新增 WIFI
     * 输入框校验
     */
    public void addWifi() {
        // Only the name is required; an empty password is sent as an empty string. With an empty
        // name a toast is shown and no request is made.
        if (StringUtils2.isEmpty(nameEdit.getText().toString())) {
            ToastUtils2.showShortToastRes(R.string.flow_null_err);
            return;
        }

        JSONObject params = new JSONObject();
        // If a put throws, the exception is only printed and the request is still sent with
        // whatever keys were put before it.
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("wiFiName", nameEdit.getText().toString());
            params.put("wiFiPwd", pswEdit.getText().toString());
            // A new entry is always created with wiFiState 1, whatever the wifiState field holds.
            params.put("wiFiState", 1);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = ApiConfig.BASE_URL + "/Service/ChildWiFiService.asmx/AddChildWiFi";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, params, new EditWifiResponseCallback(this), new WifiEditErrorListener(this));
        // The dialog is shown before the request enters the queue, so it is already up when either
        // handler runs.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * 删除 WIFI
     */
    public void deleteWifi() {
        // Deletion needs only the identity fields and rowId, and no input check is made; rowId is
        // whatever the Intent gave, -1 if it was absent.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("rowId", rowId);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = ApiConfig.BASE_URL + "/Service/ChildWiFiService.asmx/DelChildWiFi";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, params, new AddWifiResponseCallback(this), new AddWifiErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * 修改 wifi
     * 输入框校验
     */
    public void updateWifi() {
        if (StringUtils2.isEmpty(nameEdit.getText().toString())) {
            ToastUtils2.showShortToastRes(R.string.flow_null_err);
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Unlike addWifi, the update names the existing row and echoes the wifiState received
            // from the Intent.
            params.put("rowId", rowId);
            params.put("wiFiName", nameEdit.getText().toString());
            params.put("wiFiPwd", pswEdit.getText().toString());
            params.put("wiFiState", wifiState);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = ApiConfig.BASE_URL + "/Service/ChildWiFiService.asmx/UpdateChildWiFi";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, params, new SaveWifiResponseCallback(this), new WifiSaveErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        //标题部分
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.add_wifi));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        // Each listener and callback in this class is constructed with this activity so it can act
        // on it later.
        backButton.setOnClickListener(new SaveWifiClickListener(this));

        rightActionText = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText(getString(R.string.add));
        //内容部分
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        nameEdit = (EditText) findViewById(R.id.et_name);
        pswEdit = (EditText) findViewById(R.id.et_psw);

        deleteButton.setOnClickListener(new WifiRefreshClickListener(this));
        rightActionText.setOnClickListener(new WifiSubmitClickListener(this));
    }
    

}
