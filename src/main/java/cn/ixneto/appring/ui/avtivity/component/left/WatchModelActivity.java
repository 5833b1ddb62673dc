/*
 * Lets the user pick one of three watch battery modes and sends the choice to the server. onCreate
 * builds the views, then checkCurrentMode checks the radio button whose label string equals the
 * MODE_VALUE extra. Tapping a mode row checks its radio, clears the other two, and calls
 * updateBatteryMode with that mode's number from modeValues. The request posts the logged-in user,
 * current child, session key and mode number, and a loading dialog stays up until either listener
 * dismisses it. On success the activity sets a RESULT_CODE result carrying the number.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchModelActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView backImage;
    private static final String TAG = WatchModelActivity.class.getSimpleName();
    /**
     * JSON field name under which updateBatteryMode sends the chosen mode number.
     */
    private final String batteryModeKey = "batteryMode";
    private RelativeLayout standardModeLayout;
    private RelativeLayout intelligentModeLayout;
    private RelativeLayout powerModeLayout;
    private RadioButton standardRadio;
    private RadioButton intelligentRadio;
    private RadioButton powerRadio;
    // Battery mode values sent to the server: standard, intelligent, power saving
    private final int[] modeValues = {0, 1, 2};
    /**
     * Intent extra key used in both directions: checkCurrentMode reads the current mode's display
     * label under it, and a successful update returns the int mode number under it.
     */
    public static final String EXTRA_MODE_VALUE="MODE_VALUE";
    /**
     * Set as the result code on each successful update, so if several changes succeed before the
     * screen closes, the last one is what the caller receives.
     */
    public static final int RESULT_CODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_model);
        initViews();
        checkCurrentMode();
    }

    /**
     * Compares the extra against the three mode label resources one by one, so the caller must
     * pass exactly one of those labels. A value that matches none leaves every radio unchecked.
     */
    private void checkCurrentMode() {
        String modeValue = getIntent().getStringExtra(EXTRA_MODE_VALUE);
        if(modeValue.equals(getResources().getString(R.string.standard_mode))){
            standardRadio.setChecked(true);
        }
        if(modeValue.equals(getResources().getString(R.string.intelligent_mode))){
            intelligentRadio.setChecked(true);
        }
        if(modeValue.equals(getResources().getString(R.string.powe_mode))){
            powerRadio.setChecked(true);
        }
    }

    /**
     * The toolbar must be looked up first because the back icon is found inside it and it is later
     * installed as the support action bar.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        backImage = (ImageView)toolbar.findViewById(R.id.ic_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        // If the layout has no collapsing toolbar, setting the title and colours is skipped.
        if(collapsingToolbar != null){
            collapsingToolbar.setTitle(getString(R.string.watch_model_set));
            collapsingToolbar.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }

        setSupportActionBar(toolbar);
        standardRadio = (RadioButton) findViewById(R.id.radio_standard);
        intelligentRadio = (RadioButton) findViewById(R.id.radio_intelligent);
        powerRadio = (RadioButton) findViewById(R.id.radio_powe);
        standardModeLayout = (RelativeLayout) findViewById(R.id.standard_mode);
        standardModeLayout.setOnClickListener(this);
        intelligentModeLayout = (RelativeLayout) findViewById(R.id.intelligent_mode);
        intelligentModeLayout.setOnClickListener(this);
        powerModeLayout = (RelativeLayout) findViewById(R.id.powe_mode);
        powerModeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each mode case sets all three radios by hand so that exactly one stays checked, then
        // sends the request. The radio changes before the server replies and is not reverted if
        // the request fails.
        switch (view.getId()){
            case R.id.ic_back:
                backAction();
                break;
            case R.id.standard_mode:
                standardRadio.setChecked(true);
                intelligentRadio.setChecked(false);
                powerRadio.setChecked(false);
                updateBatteryMode(ResourceUtils.getString(R.string.standard_mode), modeValues[0]);
                break;
            case R.id.intelligent_mode:
                intelligentRadio.setChecked(true);
                powerRadio.setChecked(false);
                standardRadio.setChecked(false);
                updateBatteryMode(ResourceUtils.getString(R.string.intelligent_mode),modeValues[1]);
                break;
            case R.id.powe_mode:
                powerRadio.setChecked(true);
                standardRadio.setChecked(false);
                intelligentRadio.setChecked(false);
                updateBatteryMode(ResourceUtils.getString(R.string.powe_mode),modeValues[2]);
                break;
        }
    }

    /**
     * Builds the JSON body from DataManager's login response and current child plus the mode
     * number, then queues a POST and reports the outcome through toasts.
     */
    private void updateBatteryMode(String stringKey, final int value) {
        JSONObject params=new JSONObject();
        try {
            params.put("userId",DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey",DataManager.getInstance().getLoginResponse().getSessionKey());
            params.put(batteryModeKey,value);
            Logger.debug(TAG, "params:"+params);
        }catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest modeRequest=new JsonObjectRequest(Request.Method.POST,ServerConfig.SERVER_URL + "/Service/V2/watchservice.asmx/SetWatchBatteryModeV2",params,new BusinessResponseListener() {
            @Override
            protected void onBusinessResponse(BusinessError error, JSONObject response, JSONArray allDatas) {
                Logger.debug(TAG, "onResponse==>>" + response);
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                } else {
                    Intent intent = new Intent();
                    // Returns the int mode number, for example 1 after tapping the intelligent
                    // row, since modeValues[1] is 1.
                    intent.putExtra(EXTRA_MODE_VALUE, value);
                    setResult(RESULT_CODE,intent);
                    ToastUtils.showToast(R.string.watch_info_updated_succeed);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showErrorToast(R.string.network_exception);
            }
        });
        // The dialog is shown before the request is queued, so whichever listener runs has a
        // dialog to dismiss.
        showLoadingDialog();
        RequestManager.getInstance().addRequest(modeRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for this screen.
        return false;
    }
}
