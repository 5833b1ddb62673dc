/*
 * Shows and edits the app-store update settings. Two toggles and a data row reflect an update mode
 * read from the launching intent. A result intent holding the flow flag, flow limit and current
 * mode is refreshed whenever these change, so the caller gets the latest values. Listener classes
 * attached in initViews handle the back button, both toggles and the data row. requestUpdateMode
 * posts a chosen mode to setAppUpdateMode, and the flow-limit screen's result is copied back and
 * published again.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AppStoreAdBean;
import cn.ixneto.appring.k2.ui.settings.FlowLimitActivity;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreSettingActivity extends BaseNoActionBarActivity {
    Toolbar toolbar;
    TextView titleView;
    ImageView backButton;
    ToggleButton wifiToggle;
    ToggleButton dataToggle;
    RelativeLayout updateDataLayout;
    RelativeLayout dataLayout;
    private int flowLimit;
    private boolean flowFlag;

    /**
     * updateMode keeps the mode received on launch, while currentUpdateMode is the one reported in
     * the result; both start equal.
     */
    int updateMode;
    int currentUpdateMode;

    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_app_setting));
        backButton = toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new AppStoreSettingClickListener(this));
        dataToggle = findViewById(R.id.bt_app_data);
        wifiToggle = findViewById(R.id.bt_app_wifi);
        updateDataLayout = findViewById(R.id.rl_update_data);
        dataLayout = findViewById(R.id.rl_data);
        // The listeners are attached before readIntentExtras applies the mode, so the setChecked
        // calls in applyUpdateMode can fire them whenever a toggle's state actually changes.
        wifiToggle.setOnCheckedChangeListener(new AppStoreSettingCheckListener(this));
        dataToggle.setOnCheckedChangeListener(new AppStoreSettingLevelCheckListener(this));
        dataLayout.setOnClickListener(new AppStoreSettingSaveClickListener(this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        flowFlag = intent.getBooleanExtra("flowFlag", false);
        flowLimit = intent.getIntExtra("flowLimit", 0);
        updateMode = intent.getIntExtra("update_mode", 2);
        currentUpdateMode = updateMode;
        // Applying the mode also sets the result, so the caller receives the launch values even if
        // the user changes nothing.
        applyUpdateMode(currentUpdateMode);
    }

    final void openFlowLimit() {
        Intent intent = new Intent(AppStoreSettingActivity.this, FlowLimitActivity.class);
        intent.putExtra("flowLimit", flowLimit);
        intent.putExtra("flowFlag", flowFlag);
        // Request code 102 is not checked on return; onActivityResult keys off FlowLimitActivity's
        // result code instead.
        startActivityForResult(intent, 102);
    }

    private void returnResult() {
        resultIntent.putExtra("flowLimit", flowLimit);
        resultIntent.putExtra("flowFlag", flowFlag);
        resultIntent.putExtra("update_mode", currentUpdateMode);
        // The list screen reads these extras under its REQUEST_SETTING code whenever the data
        // intent is non-null, regardless of the result code.
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying FlowLimitActivity.RESULT_CODE updates the flow values, and the
        // new values are then republished in the result.
        if (resultCode == FlowLimitActivity.RESULT_CODE) {
            flowFlag = data.getBooleanExtra("flowFlag", false);
            flowLimit = data.getIntExtra("flowLimit", 0);
            returnResult();
        }
    }

    /**
     * Sends the chosen mode along with the usual user, session and child fields, and passes the
     * same status to AppStoreAdCallback for the reply.
     */
    final void requestUpdateMode(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("updateMode", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/setAppUpdateMode", jsonObject, new AppStoreAdCallback(this, AppStoreAdBean.class, status),
                new AppStoreSettingErrorListener(this)
        );
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Mode 0 unchecks the Wi-Fi toggle and hides the data row. Mode 1 checks Wi-Fi, shows the row
     * and unchecks the data toggle. Mode 2 and any unknown value check both toggles, so a launch
     * without the extra shows both checked.
     */
    final void applyUpdateMode(int status) {
        switch (status) {
            case 0:
                wifiToggle.setChecked(false);
                updateDataLayout.setVisibility(View.GONE);
                break;
            case 1:
                wifiToggle.setChecked(true);
                updateDataLayout.setVisibility(View.VISIBLE);
                dataToggle.setChecked(false);
                break;
            case 2:
            default:
                wifiToggle.setChecked(true);
                updateDataLayout.setVisibility(View.VISIBLE);
                dataToggle.setChecked(true);
                break;
        }
        returnResult();
    }
}
