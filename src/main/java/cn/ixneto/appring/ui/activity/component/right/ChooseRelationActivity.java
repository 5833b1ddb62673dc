package cn.ixneto.appring.ui.activity.component.right;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.guardian.ActionSpan;
import cn.ixneto.appring.guardian.LinkSpanHelper;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.guardian.ChooseRelationFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备最后一步：选择与孩子的关系并同意协议，然后新建孩子记录或把手表绑定到已有的孩子
 */
public class ChooseRelationActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    static final String TAG = ChooseRelationActivity.class.getSimpleName();

    CheckBox agreementCheckBox;
    TextView rightActionView;
    EditText phoneNumEditText;
    /**
     * Set from the binding state: the watch is bound already, so its phone number is kept.
     */
    boolean phoneFixed;
    String phoneNum;
    private ChooseRelationFragment relationFragment;
    private String imei;
    private boolean bindFlag;
    private int childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_relation);
        imei = PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_device", "key_imei");
        phoneNum = PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_device", "key_tel_num");
        bindFlag = getIntent().getBooleanExtra("BindFlag", false);
        childId = getIntent().getIntExtra("ChildId", -1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText(R.string.bind_device);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(R.string.next_step);
        rightActionView.setOnClickListener(this);

        phoneNumEditText = (EditText) findViewById(R.id.phoneNumET);
        phoneNumEditText.setText(phoneNum);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkBox);
        agreementCheckBox.setOnClickListener(new ToggleColorClickListener(this));
        rightActionView.setTextColor(getResources().getColor(agreementCheckBox.isChecked() ? R.color.blue : R.color.gray_20));
        TextView termsTextView = (TextView) findViewById(R.id.termsTv);
        String terms = AppResources.getString(R.string.ali_terms);
        termsTextView.setText(AppResources.getFormattedString(R.string.read_rule_tip, terms));
        LinkSpanHelper.applyClickableSpan(termsTextView, terms, new ActionSpan(new TermsLinkSpan(this)));

        relationFragment = ChooseRelationFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.containerLayout, relationFragment).commit();

        requestBindingState();
    }

    private void requestBindingState() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("IMEI", imei);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/GetWatchBindingStateV2", params,
                new BindingStateCallback(this), new BindingStateErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * With BindFlag the watch is bound to the child given as ChildId; otherwise a new child record
     * is made for it.
     */
    private void submit() {
        if (!agreementCheckBox.isChecked()) {
            return;
        }
        if (relationFragment.getSelectedPosition() < 1) {
            ToastUtils2.showLongToastRes(R.string.choose_relation_tip);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            if (bindFlag) {
                params.put("childId", childId);
            }
            params.put("IMEI", imei);
            params.put("phoneNum", phoneFixed ? phoneNum : phoneNumEditText.getText().toString().trim());
            params.put("callName", relationFragment.getSelectedText());
            params.put("imageIndex", relationFragment.getSelectedPosition());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request;
        if (bindFlag) {
            request = new JsonObjectRequest(Request.Method.POST,
                    ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/BindingWatchV2", params,
                    new BindDeviceCallback(this), new BindDeviceErrorListener(this));
        } else {
            request = new JsonObjectRequest(Request.Method.POST,
                    ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/AddChildV2", params,
                    new AddDeviceCallback(this), new AddDeviceErrorListener(this));
        }
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    final void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.bind_error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                handleBackAction();
                break;
            case R.id.rightActionTv:
                submit();
                break;
            default:
                break;
        }
    }
}
