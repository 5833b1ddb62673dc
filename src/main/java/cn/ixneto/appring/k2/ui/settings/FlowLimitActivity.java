/*
 * Lets the user turn a flow limit on or off and set its amount, starting from values in the
 * intent. The toggle's listener and the edit dialog's OK button both call uploadFlowSettings,
 * which posts the toggle state and flowLimit. The reply handlers then either call saveResult,
 * which records the new values as the activity result and in flowEnabled, or reset the toggle to
 * flowEnabled. The listener classes reach flowToggle, flowLayout, flowInput and flowEnabled
 * through package-level fields.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowLimitActivity extends BaseNoActionBarActivity{
    public static final String TAG = "FlowLimitActivity";
    /**
     * Result code used with resultIntent in saveResult.
     */
    public static final int RESULT_CODE = 102;
    public static final String KEY_FLOW_FLAG = "flowFlag";
    public static final String KEY_FLOW_LIMIT = "flowLimit";
    private Toolbar toolbar;
    private ImageView backButton;
    ToggleButton flowToggle;
    private TextView countText;
    RelativeLayout flowLayout;

    /**
     * The 300 default is replaced in onCreate by the intent value, which itself defaults to 0.
     */
    private int flowLimit = 300;
    /**
     * Raw text from the edit dialog, set before validateInput runs.
     */
    String flowInput;
    /**
     * Holds the flag read from the intent, then the last flag the server accepted. Both failure
     * callbacks reset the toggle to this value.
     */
    boolean flowEnabled;

    /**
     * One intent is reused, so each successful save overwrites its extras and the caller sees the
     * last accepted pair.
     */
    Intent resultIntent = new Intent();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_limit);
        initView();
        loadFromIntent();
    }

    void showFlowEditDialog(){
        // Inflated without a parent because the dialog hosts the view.
        View customView = getLayoutInflater().inflate(R.layout.view_flow_edit, null);
        final EditText editText = (EditText) customView.findViewById(R.id.edit_flow);
        // Number-only input limits the keyboard to digits, but validateInput still parses and
        // range-checks the text.
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.flow_count)
                .setView(customView)
                .setPositiveButton(getText( R.string.ok), new FlowLimitDialogClickListener(this,editText))
                .setNegativeButton(getText(R.string.cancel), null)
                .show();
        // The dialog's buttons exist only after show(), so they are recoloured here rather than
        // through the builder.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.blue));
        negativeButton.setTextColor(getResources().getColor(R.color.blue));
    }
    final boolean validateInput(){
        // Accepts text that parses as an int no larger than 10000. "10000" passes and "10001" gets
        // the out-of-range toast. Text that is not a number, or that overflows an int, ends in the
        // NumberFormatException branch.
        if(StringUtils2.isEmpty(flowInput)){
            ToastUtils2.showShortToastRes(R.string.flow_null_err);
            return false;
        }else{
            try {
                int value = Integer.valueOf(flowInput);
                if (value > 10000) {
                    ToastUtils2.showShortToastRes(R.string.flow_count_out_err);
                    return false;
                }
                // flowLimit changes only on success, and before the upload reads it.
                flowLimit = value;
                return true;
            }catch (NumberFormatException e){
                e.printStackTrace();
                ToastUtils2.showShortToastRes(R.string.flow_count_err);
                return false;
            }
        }

    }

    final void uploadFlowSettings(){
        // Returns quietly, with no loading dialog, when login or child info is missing.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Both values go as strings: the flag as "1" or "0" and the limit as its decimal text,
            // for example "300".
            params.put(KEY_FLOW_FLAG, flowToggle.isChecked() ? "1" : "0");
            params.put(KEY_FLOW_LIMIT, ("" + flowLimit));
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // the session key is left out of the log
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.log(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ApiConfig.BASE_URL + "/Service/WatchService.asmx/UpdateFlowSetFlag";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new FlowLimitUpdateCallback(this),
                new FlowLimitErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }
    /**
     * Called once the server accepts a change. flowEnabled takes the toggle's state here, and the
     * count text is refreshed to the accepted limit.
     */
    final void saveResult(){
        resultIntent.putExtra( KEY_FLOW_LIMIT, flowLimit);
        resultIntent.putExtra( KEY_FLOW_FLAG, flowToggle.isChecked());
        flowEnabled = flowToggle.isChecked();
        setResult(RESULT_CODE, resultIntent);
        countText.setText("" + flowLimit);
    }

    private void loadFromIntent() {
        // Missing extras give a limit of 0 with the mode off.
        flowLimit = getIntent().getIntExtra(KEY_FLOW_LIMIT, 0);
        flowEnabled = getIntent().getBooleanExtra(KEY_FLOW_FLAG, false);
        countText.setText(""+flowLimit);
        // The checked listener is already attached, but its isPressed guard keeps this setChecked
        // from triggering an upload.
        flowToggle.setChecked(flowEnabled);
        if(flowEnabled){
            flowLayout.setVisibility(View.VISIBLE);
        }else{
            flowLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.flow_limit));
            collapsingToolbar.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new FlowLimitClickListener(this));
        setSupportActionBar(toolbar);

        flowToggle = (ToggleButton) findViewById(R.id.tbtn_flow_limit);
        countText = (TextView) findViewById(R.id.content_count);
        flowLayout = (RelativeLayout) findViewById(R.id.lyt_content);
        // Tapping the limit row opens the edit dialog, subject to the debounce in its listener.
        flowLayout.setOnClickListener(new FlowLimitLayoutClickListener(this));

        flowToggle.setOnCheckedChangeListener(new FlowLimitCheckedListener(this));
    }

}
